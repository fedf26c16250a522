/*
 * Draws the leaderboard's column-header row as a lazy-list item. It shows a fixed label on the
 * left and the current leaderboard kind's description on the right. Both use the secondary text
 * color over the surface background.
 */
package app.ui.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.Text
import app.ui.theme.AppColors
import app.ui.theme.AppTheme

internal class LeaderboardHeaderItem(
    private val colors: AppColors,
    private val state: LeaderboardState,
) {
    @Composable
    fun LazyItemScope.drawHeader() {
        Row(
            Modifier
                .fillMaxWidth()
                .background(colors.surface)
                .padding(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) lets this label take all the width left over once the description is
            // measured. That pushes the description to the row's end edge.
            Text(
                "排名 / 会员",
                style = AppTheme.typography.titleSmall,
                color = colors.textSecondary,
                modifier = Modifier.weight(1f),
            )
            // Read from state.kind each time this item composes, so it names the same kind the tab
            // row highlights.
            Text(
                state.kind.description,
                style = AppTheme.typography.titleSmall,
                color = colors.textSecondary,
            )
        }
    }
}
