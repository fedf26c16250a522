/*
 * Runs inside the caller's scope until that scope is cancelled. It reloads at once only when no
 * first load is already pending.
 */
package app.ui.leaderboard

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive

// Reloads the leaderboard every time the page's refresh interval has elapsed.
internal suspend fun CoroutineScope.TimerLoop(vm: LeaderboardViewModel) {
    if (!vm.state.loading) vm.resetIfAccountChanged()
    while (isActive) {
        // Suspends until a loaded page has an interval. The interval is read again each cycle, so
        // a changed value applies to the next wait.
        val seconds = snapshotFlow { vm.state.data?.refreshSeconds }.filterNotNull().first()
        delay(seconds * 1_000)
        vm.resetIfAccountChanged()
    }
}
