package app.ui.theme

import androidx.compose.ui.graphics.Color

/** The light palette: warm orange brand, WeChat green, text from near-black to light grey. */
class AppColors {
    val brand = Color(0xFFF07A12)
    val brandGreen = Color(0xFF07C160)
    val primary = Color(0xFFE0690A)
    val secondary = Color(0xFF86796C)

    val textPrimary = Color(0xFF1F2329)
    val textSecondary = Color(0xFF646A73)
    val textTertiary = Color(0xFF8F959E)
    val primaryText = textPrimary
    val secondaryText = textSecondary
    val mutedText = textTertiary

    val surface = Color(0xFFFFFFFF)
    // Icon badges on cards; icons on it and on brand or WeChat green use iconTint.
    val cardBackground = Color(0xFFF39A3D)
    val divider = Color(0xFFE5E6EB)

    val iconTint = Color(0xFFFFFFFF)
    val iconSecondary = Color(0xFF8F959E)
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
