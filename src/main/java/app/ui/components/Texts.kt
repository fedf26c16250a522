package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme
import androidx.compose.material3.Text as MaterialText

enum class TextRole { Muted, Danger, Brand }

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textPrimary,
    style: TextStyle = AppTheme.typography.body,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) = MaterialText(text, modifier, color, textAlign = textAlign, overflow = overflow, maxLines = maxLines, style = style)

/**
 * Secondary text in the role's colour. With onClick it is a selectable tab: the selected one is
 * filled with the primary colour, the others are grey.
 */
@Composable
fun MutedText(
    text: String,
    role: TextRole = TextRole.Muted,
    selected: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    if (onClick == null) return Text(text, modifier, role.color(), AppTheme.typography.caption)
    Text(
        text,
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) AppTheme.colors.primary else AppTheme.colors.indicatorDefault)
            .selectable(selected, role = Role.Tab, onClick = onClick)
            .padding(vertical = 8.dp),
        if (selected) AppTheme.colors.surface else AppTheme.colors.textSecondary,
        AppTheme.typography.labelLarge,
        TextAlign.Center,
        maxLines = 1,
    )
}

@Composable
fun HintText(text: String) =
    Text(text, Modifier.fillMaxWidth(), AppTheme.colors.textTertiary, AppTheme.typography.bodySmall, TextAlign.Center)

@Composable
fun StatusTag(text: String, role: TextRole) {
    val color = role.color()
    Text(
        text,
        Modifier
            .background(color.copy(alpha = 0.1f), RoundedCornerShape(AppTheme.dimens.cornerRadiusSmall))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color,
        AppTheme.typography.bodySmall,
    )
}

@Composable
private fun TextRole.color() = when (this) {
    TextRole.Muted -> AppTheme.colors.textTertiary
    TextRole.Danger -> MaterialTheme.colorScheme.error
    TextRole.Brand -> AppTheme.colors.brand
}
