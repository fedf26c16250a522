package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui.locals.LocalConfig
import app.ui.locals.UiConfig
import app.ui.theme.AppTheme
import org.json.JSONObject

/** The page spacing that the enclosing card applied to itself. */
val LocalPageSpacing = staticCompositionLocalOf { UiConfig(JSONObject()) }

/** The config's "spacing" → kind → page → slot object: padding.left/top/right/bottom and radius. */
@Composable
fun spacingFor(kind: String, pageId: String, slot: String) = LocalConfig.current.node("spacing", kind, pageId, slot)

/** A surface with the spacing's corner radius, padded by the spacing only when applyPadding. */
@Composable
fun Modifier.withSpacing(spacing: UiConfig, applyPadding: Boolean): Modifier {
    val surface = clip(RoundedCornerShape(spacing.dimension("radius").dp)).background(AppTheme.colors.surface)
    if (!applyPadding) return surface
    return surface.padding(
        spacing.dimension("padding.left").dp,
        spacing.dimension("padding.top").dp,
        spacing.dimension("padding.right").dp,
        spacing.dimension("padding.bottom").dp,
    )
}
