/*
 * Shows the leaderboard's empty state as an error-style panel whose action button passes control
 * back to the caller through onParticipate.
 */
package app.ui.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import app.ui.components.AppIcons
import app.ui.components.ErrorPanel

@Composable
internal fun LazyItemScope.renderEmpty(onParticipate: () -> Unit) {
    // The test tag lets UI tests find this panel.
    ErrorPanel(
        title = "本期还没有上榜会员",
        modifier = Modifier.testTag("leaderboard-empty"),
        message = "完成参与后，成绩会在统计更新时展示",
        icon = AppIcons.empty,
        actionLabel = "去参与",
        onAction = onParticipate,
    )
}
