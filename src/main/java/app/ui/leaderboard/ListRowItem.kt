/*
 * Renders the ranking entry at the given index on the surface color with 12 dp side padding. A
 * divider follows it, so consecutive entries are separated.
 */
package app.ui.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.model.RankingEntry

import app.ui.components.ErrorPanelDivider

import app.ui.theme.AppColors

@Composable
internal fun LazyItemScope.renderItem(
    items: List<RankingEntry>,
    index: Int,
    state: LeaderboardState,
    colors: AppColors,
) {
    // index must lie within items, because the list lookup throws for an out-of-range index.
    val entry = items[index]
    Column(
        modifier = Modifier
            .background(colors.surface)
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The metric passed is state.kind, which matches the metric used by the header's podium.
        leaderboardRow(entry = entry, metric = state.kind)
        ErrorPanelDivider()
    }
}
