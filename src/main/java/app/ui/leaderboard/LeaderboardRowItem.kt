/*
 * Renders a full-width row, at least AppDimens.rowHeight tall, with two centered cells. The first
 * shows the metric label with a count and the second shows the page's update date. When page is
 * null the second cell shows a dash.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign

import app.model.LeaderboardPage

import app.ui.components.Text

import app.util.DateFormatter

import app.ui.theme.AppColors
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

/**
 * countLabel is shown exactly as given, because no formatting happens here.
 */
@Composable
internal fun LazyItemScope.renderRow(
    state: LeaderboardState,
    countLabel: String,
    colors: AppColors,
    page: LeaderboardPage?,
) {
    // Both cells use weight(1f), so each gets half of the width left after the spacing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = AppDimens.rowHeight),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label joins state.kind.label and countLabel inside full-width parentheses, so a
        // label L with countLabel 12 shows as L（12）.
        Text(
            text = "${state.kind.label}（$countLabel）",
            modifier = Modifier
                .weight(1f)
                .testTag("leaderboard-metric"),
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
        // Only the date part (before the first space) of the formatted update time is shown
        Text(
            text = page?.let { "更新于 ${DateFormatter.format(it.updatedAt).substringBefore(' ')}" }
                ?: "—",
            modifier = Modifier
                .weight(1f)
                .testTag("leaderboard-updated"),
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
    }
}
