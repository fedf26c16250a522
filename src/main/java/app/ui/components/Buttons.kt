package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

enum class ButtonType { Primary, Wechat, Text, Quiet }

/** Lg buttons take the full width. */
enum class ButtonSize { Sm, Md, Lg }

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: ButtonType = ButtonType.Primary,
    size: ButtonSize = ButtonSize.Md,
    testTag: String? = null,
    leading: (@Composable () -> Unit)? = null,
) {
    val colors = AppTheme.colors
    val (background, content) = when (type) {
        ButtonType.Primary -> colors.brand to colors.surface
        ButtonType.Wechat -> colors.brandGreen to colors.surface
        ButtonType.Text -> Color.Transparent to colors.primary
        ButtonType.Quiet -> colors.divider to colors.textSecondary
    }
    val height = when (size) {
        ButtonSize.Sm -> 32.dp
        ButtonSize.Md -> 40.dp
        ButtonSize.Lg -> 48.dp
    }
    Row(
        modifier
            .then(if (size == ButtonSize.Lg) Modifier.fillMaxWidth() else Modifier)
            .optionalTestTag(testTag)
            .heightIn(min = height)
            .clip(RoundedCornerShape(height / 2))
            .background(if (enabled) background else background.copy(alpha = background.alpha * 0.4f))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp),
        Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        Alignment.CenterVertically,
    ) {
        leading?.invoke()
        Text(
            text,
            color = if (enabled) content else content.copy(alpha = 0.6f),
            style = if (size == ButtonSize.Sm) AppTheme.typography.bodySmall else AppTheme.typography.labelLarge,
            maxLines = 1,
        )
    }
}

@Composable
fun TextLinkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: ButtonType = ButtonType.Text,
    size: ButtonSize = ButtonSize.Sm,
    testTag: String? = null,
) = TextButton(text, onClick, modifier, enabled, type, size, testTag)
