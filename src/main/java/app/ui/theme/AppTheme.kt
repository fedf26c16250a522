package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's one fixed light theme. */
object AppTheme {
    val colors = AppColors()
    val typography = AppTypography()
    val spacing = AppSpacing()
    val dimens = AppDimens
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val colors = AppTheme.colors
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colors.primary,
            onPrimary = Color.White,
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
