/*
 * Defines fixed design tokens (colors, type scale, spacing and dimensions) as plain values read
 * through the AppTheme object rather than through composition locals. The AppTheme composable
 * copies some of those colors into a Material 3 light scheme, so Material components use them.
 * toTextStyle and trimLineHeight work as a pair: the first trims line-height padding, and the
 * second restores a minimum height and centres the content in it.
 */
package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

/** The app's one fixed light theme. */
object AppTheme {
    val colors = AppColors()
    val typography = AppTypography()
    val spacing = AppSpacing()
    /**
     * AppDimens is an object itself, so this is a reference to it, not a new instance.
     */
    val dimens = AppDimens
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val colors = AppTheme.colors
    // Only the listed roles are set, and every other Material role keeps lightColorScheme's
    // default. The background and error colors are given here directly and have no matching
    // AppColors entry.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colors.primary,
            secondary = colors.secondary,
            background = Color(0xFFF5F6F8),
            surface = colors.surface,
            onSurface = colors.textPrimary,
            onSurfaceVariant = colors.textSecondary,
            outlineVariant = colors.divider,
            error = Color(0xFFD93A3A),
        ),
        content = content,
    )
}

class AppColors {
    val brand = Color(0xFFF07A12)
    val brandGreen = Color(0xFF07C160)
    val primary = Color(0xFFE0690A)
    val secondary = Color(0xFF86796C)

    val textPrimary = Color(0xFF1F2329)
    val textSecondary = Color(0xFF646A73)
    val textTertiary = Color(0xFF8F959E)

    val surface = Color.White
    // Icon badges on cards; icons on them, on brand and on WeChat green use iconTint.
    val cardBackground = Color(0xFFF39A3D)
    val divider = Color(0xFFE5E6EB)

    val iconTint = Color.White
    /**
     * Alias properties such as iconSecondary, rulesTitle, rulesBody, the indicator colors and
     * gradientStart take another property's value when AppColors is created. Changing the source
     * value therefore changes them too.
     */
    val iconSecondary = textTertiary
    val iconMuted = Color(0xFFC2C6CC)

    val heroStart = Color(0xFFFFF1E0)
    val heroMiddle = Color(0xFFFFE2BF)
    val heroEnd = Color(0xFFFFD199)
    val heroTitle = Color(0xFF8A4B0F)
    val heroSubtitle = Color(0xFF5C2E00)

    val rulesTitle = textPrimary
    val rulesBody = textSecondary

    val indicatorSelected = primary
    val indicatorDefault = divider

    val gradientStart = heroStart
    val track = Color(0xFFF2E3D3)

    fun footerText() = Color(0xFFA8ADB4)
}

object AppDimens {
    val horizontalPadding = 16.dp
    val verticalPadding = 16.dp
    val topPadding = 12.dp
    val bottomPadding = 24.dp
    val contentPadding = 20.dp
    val contentVerticalPadding = 16.dp
    val screenPadding = 24.dp

    val spacing = 12.dp
    val spacingMedium = 8.dp
    /**
     * spacingLarge equals spacingMedium at 8dp and is smaller than spacing's 12dp, so choose among
     * these by value rather than by name.
     */
    val spacingLarge = 8.dp
    val spacerLarge = 6.dp
    val tabGap = 8.dp

    val rowHeight = 48.dp
    val rowMinHeight = 48.dp
    val tabHeight = 44.dp

    val cornerRadius = 16.dp
    val cornerRadiusSmall = 4.dp

    val iconBoxSize = 56.dp
    val iconSize = 28.dp
    val iconSizeSmall = 20.dp
    val closeButtonSize = 40.dp

    fun maxFormWidth() = 420.dp
    fun gapMedium() = 12.dp
    fun gapLarge() = 16.dp
}

class AppSpacing {
    val small = 8.dp
    val medium = 12.dp

    fun start() = 24.dp
    fun end() = 24.dp
}

class AppTypography {
    /**
     * Sizes and line heights are whole sp. A null weight leaves the weight unspecified, so the
     * text uses its default.
     */
    private fun style(size: Int, lineHeight: Int, weight: FontWeight? = null) =
        TextStyle(fontSize = size.sp, fontWeight = weight, lineHeight = lineHeight.sp)

    val display = style(28, 36, FontWeight.Bold)
    val headline = style(22, 30, FontWeight.SemiBold)
    val title = style(20, 28, FontWeight.SemiBold)
    val titleLarge = style(18, 26, FontWeight.SemiBold)
    val titleMedium = style(16, 24, FontWeight.SemiBold)
    val titleSmall = style(14, 20, FontWeight.Medium)
    /**
     * Same 16sp size and SemiBold weight as titleMedium, but with a 22sp line height instead of
     * 24sp.
     */
    val emphasis = titleMedium.copy(lineHeight = 22.sp)
    val body = style(14, 20)
    /**
     * bodyMedium and labelLarge are the same TextStyle values as body and titleSmall.
     */
    val bodyMedium = body
    val bodySmall = style(12, 18)
    val caption = style(12, 16)
    val labelLarge = titleSmall
    val labelMedium = style(12, 20, FontWeight.Medium)
}

/** Without font padding and with the leading trimmed above the first and below the last line. */
fun TextStyle.toTextStyle() = copy(
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.Both),
)

/** Keeps a text trimmed by toTextStyle at least one line height tall, its content centred. */
fun Modifier.trimLineHeight(lineHeight: TextUnit) = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // An unspecified line height keeps the measured height. Otherwise the larger of the two wins:
    // text measured at 14px with a line height that rounds to 20px becomes 20px tall.
    val height = if (lineHeight.isSpecified) maxOf(placeable.height, lineHeight.roundToPx()) else placeable.height
    // The vertical offset is half the extra height, using integer division: 13px text in a 20px
    // box is placed at y = 3, leaving 4px below.
    layout(placeable.width, height) { placeable.place(0, (height - placeable.height) / 2) }
}
