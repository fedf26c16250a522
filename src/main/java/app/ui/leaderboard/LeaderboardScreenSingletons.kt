/*
 * Provides a shared lazy-list item that shows an empty state with the record icon.
 */
package app.ui.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.components.EmptyState
import app.ui.components.IconType

object LeaderboardScreenSingletons {
    /**
     * Created once in the object, so every caller reuses the same lambda instance.
     */
    val loadingContent: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            icon = IconType.Record
        )
    }
}
