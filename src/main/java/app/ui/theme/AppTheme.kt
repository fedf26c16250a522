package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

private val LocalColors = staticCompositionLocalOf { AppColors() }
private val LocalTypography = staticCompositionLocalOf { AppTypography() }
private val LocalSpacing = staticCompositionLocalOf { AppSpacing() }
private val LocalDimens = staticCompositionLocalOf { AppDimens }

object AppTheme {
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalColors.current
    val typography: AppTypography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
    val spacing: AppSpacing
        @Composable @ReadOnlyComposable get() = LocalSpacing.current
    val dimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalDimens.current
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val colors = remember { AppColors() }
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides remember { AppTypography() },
        LocalSpacing provides remember { AppSpacing() },
        LocalDimens provides AppDimens,
    ) {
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
}
