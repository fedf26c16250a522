package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.locals.UiConfig
import app.ui.theme.AppTheme

/** A white rounded card with a hairline border; clickable when onClick is given. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    testTag: String? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(AppTheme.dimens.cornerRadius)
    Column(
        modifier
            .fillMaxWidth()
            .optionalTestTag(testTag)
            .clip(shape)
            .background(AppTheme.colors.surface)
            .border(1.dp, AppTheme.colors.divider, shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(contentPadding),
        verticalArrangement,
        content = content,
    )
}

/** One section of the mine screen, tagged "mine-section-<id>" for tests. */
@Composable
fun MineSection(id: String, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxWidth().testTag("mine-section-$id")) { content() }
}

/** Renders config nodes top to bottom in their order, spaced by the theme spacing. */
@Composable
fun AppLazyListRenderer(nodes: List<UiConfig>, content: @Composable (UiConfig) -> Unit) {
    Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(AppTheme.dimens.spacing)) {
        nodes.forEach { node -> key(node.key) { content(node) } }
    }
}
