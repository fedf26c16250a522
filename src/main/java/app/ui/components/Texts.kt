package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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
) {
    MaterialText(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
    )
}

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
    val colors = AppTheme.colors
    if (onClick == null) {
        Text(text, modifier, color = role.color(), style = AppTheme.typography.caption)
        return
    }
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) colors.primary else colors.indicatorDefault)
            .selectable(selected = selected, role = Role.Tab, onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = if (selected) colors.surface else colors.textSecondary,
            style = AppTheme.typography.labelLarge,
            maxLines = 1,
        )
    }
}

@Composable
fun HintText(text: String) {
    Text(
        text,
        Modifier.fillMaxWidth(),
        color = AppTheme.colors.textTertiary,
        style = AppTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun StatusTag(text: String, role: TextRole) {
    val color = role.color()
    Text(
        text,
        Modifier
            .clip(RoundedCornerShape(AppTheme.dimens.cornerRadiusSmall))
            .background(color.copy(alpha = 0.1f))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = color,
        style = AppTheme.typography.bodySmall,
    )
}

@Composable
private fun TextRole.color(): Color = when (this) {
    TextRole.Muted -> AppTheme.colors.textTertiary
    TextRole.Danger -> MaterialTheme.colorScheme.error
    TextRole.Brand -> AppTheme.colors.brand
}
