/*
 * Draws leaderboard entries in two layouts: a podium row of equal-width columns and a single list
 * row. Both use the same rank text and a score line built from the current tab's description.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.model.LeaderboardTab
import app.model.RankingEntry
import app.ui.components.Avatar
import app.ui.components.Images
import app.ui.components.Text
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

/**
 * A null rank means the user is not ranked. For example, rank 3 gives "第3名" and null gives "未上榜".
 */
internal fun RankingEntry.rankText(): String = rank?.let { "第${it}名" } ?: "未上榜"

/**
 * The score line is the metric's description, a space, then the raw score with no grouping.
 */
private fun RankingEntry.scoreText(metric: LeaderboardTab): String = "${metric.description} $score"

@Composable
internal fun leaderboardPodium(podium: List<RankingEntry>, metric: LeaderboardTab) {
    val colors = AppTheme.colors
    // Bottom alignment keeps the columns level at their base even when their content heights
    // differ.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Every entry gets equal weight, so the podium splits the width evenly whatever the count,
        // in list order.
        podium.forEach { entry ->
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(entry.rankText(), color = colors.primary, style = AppTheme.typography.titleSmall)
                // Images.resolve turns a blank avatar into null. Avatar draws its placeholder
                // either way.
                Avatar(url = Images.resolve(src = entry.avatar), size = 48.dp, contentDescription = null)
                Text(entry.nickname, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(entry.scoreText(metric), color = colors.textSecondary, style = AppTheme.typography.caption)
            }
        }
    }
}

@Composable
internal fun leaderboardRow(entry: RankingEntry, metric: LeaderboardTab) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = AppDimens.rowHeight)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 56dp width keeps the avatars lined up across rows. Unranked rows use the
        // tertiary colour.
        Text(
            entry.rankText(),
            modifier = Modifier.width(56.dp),
            color = if (entry.rank != null) colors.primary else colors.textTertiary,
            style = AppTheme.typography.titleSmall,
        )
        Avatar(url = Images.resolve(src = entry.avatar), size = 36.dp, contentDescription = null)
        // weight(1f) gives the nickname the leftover space, so a long name is ellipsised while the
        // score stays whole.
        Text(entry.nickname, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(entry.scoreText(metric), color = colors.textSecondary)
    }
}
