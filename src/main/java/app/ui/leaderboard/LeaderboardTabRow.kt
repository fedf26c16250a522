/*
 * Draws a row of period tabs as a lazy-list item and reports taps through onSelect. The row keeps
 * no state of its own: the highlight is read from state.period. A tap therefore moves the
 * highlight only after the caller updates that state.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.components.MutedText
import app.ui.theme.AppDimens

/**
 * One equal-width tab for each LeaderboardPeriod. The tab equal to state.period is highlighted.
 */
internal class LeaderboardTabRow(
    private val state: LeaderboardState,
    private val onSelect: (LeaderboardPeriod) -> Unit,
) {
    @Composable
    fun LazyItemScope.content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.tabGap),
            verticalAlignment = Alignment.Top,
        ) {
            // Tabs appear in the enum's declaration order. Each click passes its own period to
            // onSelect, even when that tab is already selected.
            LeaderboardPeriod.entries.forEach { tab ->
                MutedText(
                    text = tab.label,
                    selected = state.period == tab,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(tab) },
                )
            }
        }
    }
}
