/*
 * Renders the list header as a column with 12 dp bottom padding that holds the podium for the
 * current page.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.model.LeaderboardPage

@Composable
internal fun LazyItemScope.renderHeader(
    page: LeaderboardPage,
    state: LeaderboardState,
) {
    Column(
        modifier = Modifier.padding(bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The podium data comes from the page and the metric from state.kind, which is the same
        // metric that renderRow and renderItem read.
        leaderboardPodium(podium = page.podium, metric = state.kind)
    }
}
