package app.ui.theme

import androidx.compose.ui.unit.dp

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
    val spacingLarge = 8.dp
    val spacerLarge = 6.dp
    val TabGap = 8.dp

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
