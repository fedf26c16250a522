/*
 * Drives the wallet screen with two Compose-observable states: the summary in state and the paged
 * transaction list in transactions. Construction starts the summary subscription, a summary
 * refresh and the first transaction page together. page records the last page that loaded
 * successfully and is the base for loadMore and retry.
 */
package app.ui.wallet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.error.ErrorFormatter
import app.core.ApiResult
import app.core.AppContainer
import kotlinx.coroutines.launch

/** The summary comes through observeSummary, which drops another session's; transactions page by filter. */
class WalletViewModel(private val container: AppContainer) : ViewModel() {
    var state by mutableStateOf(WalletState(isLoading = true))
        private set
    var transactions by mutableStateOf(TransactionListState(isLoading = true))
        private set
    private var page = 0

    init {
        container.wallet.observeSummary(viewModelScope) { state = state.copy(coinAccountState = it) }
        refresh()
        loadTransactions(1)
    }

    fun refresh() {
        // isSuccess is false before any success, so the first load sets isLoading. After one
        // success, later refreshes set isRefreshing instead.
        state = state.copy(isLoading = !state.isSuccess, isRefreshing = state.isSuccess)
        viewModelScope.launch {
            // An error leaves isSuccess as it was, so a failed refresh after a good one still uses
            // isRefreshing next time.
            state = when (val result = container.wallet.refreshWallet()) {
                is ApiResult.Success -> state.copy(isLoading = false, isRefreshing = false, isSuccess = true, errorMessage = null)
                is ApiResult.Error -> state.copy(isLoading = false, isRefreshing = false, errorMessage = ErrorFormatter.format(result.value))
            }
        }
    }

    fun selectFilter(filter: String) {
        // Replaces the whole list state, which drops the items, page flags and error, before page
        // 1 is fetched with the new filter.
        transactions = TransactionListState(isLoading = true, filter = filter)
        loadTransactions(1)
    }

    fun loadMore() {
        if (transactions.hasMore && !transactions.loadingMore && !transactions.isLoading) loadTransactions(page + 1)
    }

    /**
     * With no items, a retry starts again at page 1; otherwise it requests the page after page.
     */
    fun retryTransactions() = loadTransactions(if (transactions.items.isEmpty()) 1 else page + 1)

    private fun loadTransactions(next: Int) {
        val filter = transactions.filter
        // next == 1 marks a full load and anything higher an append; error is cleared in both
        // cases.
        transactions = transactions.copy(isLoading = next == 1, loadingMore = next > 1, error = null)
        viewModelScope.launch {
            val result = container.wallet.fetchTransactions(page = next, type = filter.ifEmpty { null })
            // A reply whose filter no longer matches is dropped, so a slow response for an earlier
            // filter cannot overwrite the new list.
            if (filter != transactions.filter) return@launch
            transactions = when (result) {
                is ApiResult.Success -> {
                    // page advances only on success, so a failed load-more asks for the same page
                    // number again.
                    page = next
                    transactions.copy(
                        isLoading = false, loadingMore = false, hasMore = result.value.hasMore,
                        items = (if (next == 1) emptyList() else transactions.items) + result.value.items,
                    )
                }
                is ApiResult.Error -> transactions.copy(isLoading = false, loadingMore = false, error = ErrorFormatter.format(result.value))
            }
        }
    }
}
