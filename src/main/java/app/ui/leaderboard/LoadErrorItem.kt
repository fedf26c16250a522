/*
 * Shows a load-failure panel with no action button. A null error falls back to a default text, and
 * a pull-to-retry hint is always appended.
 */
package app.ui.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.ui.components.AppIcons
import app.ui.components.ErrorPanel

@Composable
internal fun LazyItemScope.renderError(error: String?) {
    ErrorPanel(
        title = "排行榜加载失败",
        message = "${error ?: "排行榜暂不可用"}，请下拉重试",
        icon = AppIcons.error,
    )
}
