/*
 * Renders the list's footer item by passing page and state values to PaginationFooter. More pages
 * are offered only while nextCursor is non-null, and loading more is disabled during a refresh.
 */
package app.ui.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.model.LeaderboardPage
import app.ui.components.PaginationFooter

internal class LeaderboardPaginationItem(
    private val page: LeaderboardPage,
    private val state: LeaderboardState,
    private val onLoadMore: () -> Unit,
) {
    @Composable
    fun LazyItemScope.drawPagination() {
        PaginationFooter(
            hasMore = page.nextCursor != null,
            loading = state.loadingMore,
            error = state.moreError,
            itemCount = page.items.size + 1,
            onLoadMore = onLoadMore,
            enabled = !state.refreshing,
        )
    }
}
