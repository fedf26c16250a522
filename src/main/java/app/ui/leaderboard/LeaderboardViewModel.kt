/*
 * Drives the leaderboard screen through one observable state. Each load cancels the previous job,
 * bumps a generation counter and captures the account key, so a response from a superseded request
 * or another account is ignored. A first load or refresh replaces the page. An append fetches the
 * next cursor against the shown snapshot and merges items by key. If the snapshot or eligibility
 * version has moved, the append is dropped and a full reload runs instead.
 */
package app.ui.leaderboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.LeaderboardTab
import app.common.error.ErrorFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.core.ApiResult
import app.core.AppContainer

class LeaderboardViewModel(private val container: AppContainer) : ViewModel() {
    internal var state by mutableStateOf(LeaderboardState())
        private set
    private var accountKey = container.session().accountKey()
    private var job: Job? = null
    /**
     * Incremented by every load. A response is applied only while its captured value still equals
     * this.
     */
    private var generation = 0

    init { resetIfAccountChanged() }

    /**
     * An append needs a cursor and no load in flight; otherwise the call does nothing.
     */
    fun loadMore() { if (
        state.loading || state.refreshing || state.loadingMore ||
            state.data?.nextCursor == null
    ) return
        load(true)
    }

    /**
     * Resets state to defaults when the session's account key differs from the remembered one,
     * then always starts a fresh non-append load.
     */
    internal fun resetIfAccountChanged() {
        if (accountKey != container.session().accountKey()) {
            accountKey = container.session().accountKey()
            state = LeaderboardState()
        }
        load(false)
    }

    internal fun load(append: Boolean) {
        job?.cancel()
        val current = ++generation
        val key = accountKey
        // Captured before the flags change, so the request and the later merge use the tab,
        // period, snapshot and items that were shown when this load began.
        val before = state
        // Example: with no data yet this sets loading. With existing data and no append it sets
        // refreshing, which keeps the old page visible.
        state = state.copy(
            loading = !append && before.data == null,
            refreshing = !append && before.data != null,
            loadingMore = append, error = null, moreError = null,
        )
        job = viewModelScope.launch {
            when (
                val result = container.content().fetchLeaderboard(
                    before.kind, before.period, if (append) before.data?.snapshot else null,
                    if (append) before.data?.nextCursor else null,
                )
            ) {
                is ApiResult.Success -> {
                    // Drop responses from a superseded load or another account
                    if (current != generation || key != container.session().accountKey()) return@launch
                    if (append) {
                        // The next page no longer matches the shown one: start over
                        val shown = before.data
                        if (shown == null || shown.snapshot != result.value.snapshot) {
                            // Clearing data first makes the follow-up reload report as loading
                            // rather than refreshing.
                            state = state.copy(data = null); resetIfAccountChanged(); return@launch
                        }
                        if (shown.eligibilityVersion != result.value.eligibilityVersion) {
                            state = state.copy(data = null); resetIfAccountChanged(); return@launch
                        }
                    }
                    // The append branch already returned when shown was null, so before.data is
                    // non-null here. An item repeated across pages keeps its first occurrence.
                    state = state.copy(
                        loading = false, refreshing = false, loadingMore = false, denied = false,
                        data = if (append) result.value.copy(
                            items = (before.data!!.items + result.value.items).distinctBy { it.key },
                        ) else result.value,
                    )
                }
                is ApiResult.Error -> {
                    if (current != generation || key != container.session().accountKey()) return@launch
                    // On an append, this code triggers a full reload instead of showing an error.
                    if (append && result.value.code == 30001) { resetIfAccountChanged(); return@launch }
                    // Codes that put the screen into the denied state
                    val denial = result.value.code in setOf(20003, 20006, 20000, 20010)
                    // A denial clears the data and sets error, even for an append. Any other
                    // append failure keeps the page and sets only moreError.
                    state = state.copy(
                        loading = false, refreshing = false, loadingMore = false,
                        denied = denial, data = if (denial) null else state.data,
                        error = if (!append || denial) ErrorFormatter.format(result.value) else null,
                        moreError = if (append && !denial) ErrorFormatter.format(result.value) else null,
                    )
                }
            }
        }
    }

    fun changeFilter(kind: LeaderboardTab = state.kind, period: LeaderboardPeriod = state.period) {
        // Unchanged filters do nothing. New filters reset every other field, so the old page is
        // discarded before loading.
        if (state.kind == kind && state.period == period) return
        state = LeaderboardState(kind = kind, period = period)
        load(false)
    }
}
