/*
 * Immutable snapshot of the leaderboard screen. The view model replaces it whole through copy, and
 * the defaults describe a first load that has not returned yet.
 */
package app.ui.leaderboard

import app.model.LeaderboardPage
import app.model.LeaderboardTab

data class LeaderboardState(
    val kind: LeaderboardTab = LeaderboardTab.Income,
    val period: LeaderboardPeriod = LeaderboardPeriod.Week,
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val denied: Boolean = false,
    val data: LeaderboardPage? = null,
    val error: String? = null,
    val moreError: String? = null,
)
