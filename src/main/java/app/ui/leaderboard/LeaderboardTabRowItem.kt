/*
 * Draws a row of equal-width tabs as a lazy-list item, one per LeaderboardTab entry in declaration
 * order. The selected tab is the one equal to state.kind. It gets the primary label color, the
 * selected indicator color and the selected semantics flag, while the others get secondary and
 * default colors. Tapping only calls onSelect with that tab, so the highlight moves once the
 * caller changes state.kind.
 */
package app.ui.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.model.LeaderboardTab
import app.ui.components.Text
import app.ui.components.tap
import app.ui.theme.AppColors
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

internal class LeaderboardTabRowItem(
    private val state: LeaderboardState,
    private val onSelect: (LeaderboardTab) -> Unit,
    private val colors: AppColors,
) {
    @Composable
    fun LazyItemScope.drawTabs() {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            // Every entry gets weight(1f), so with three entries each takes a third of the width.
            // Adding an entry narrows all tabs.
            LeaderboardTab.entries.forEach { tab ->
                Column(
                    Modifier
                        .weight(1f)
                        .semantics { selected = state.kind == tab }
                        .tap(
                            role = Role.Tab,
                            onClick = { onSelect(tab) },
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Keeps the label area at least AppDimens.tabHeight tall even for short text,
                    // with the label centered in it.
                    Box(
                        Modifier.heightIn(min = AppDimens.tabHeight),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            tab.label,
                            style = AppTheme.typography.labelLarge,
                            color = if (state.kind == tab) colors.primary else colors.textSecondary,
                        )
                    }
                    // A 28 by 3 dp bar is drawn under every tab, and only its color marks
                    // selection. Unselected tabs therefore keep the same height, and switching
                    // tabs does not shift the layout.
                    Box(
                        Modifier
                            .width(28.dp)
                            .height(3.dp)
                            .background(if (state.kind == tab) colors.indicatorSelected else colors.indicatorDefault),
                    )
                }
            }
        }
    }
}
