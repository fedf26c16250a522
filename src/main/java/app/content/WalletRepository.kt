/*
 * Loads the wallet summary and transaction history from the API, with every request wrapped in
 * safeApiCall. The latest summary is held in a state flow and tagged with the session's user id
 * and revision. A refresh publishes a summary only if the session stayed the same during the
 * request. Observers get only summaries that match the session captured when they began observing.
 */
package app.content

import app.model.PagedResult
import app.model.WalletSummary
import app.model.WalletTransaction
import app.network.Api
import app.network.safeApiCall
import app.state.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class WalletRepository(private val api: Api, private val session: Session) {
    data class Snapshot(val userId: String?, val revision: Long, val summary: WalletSummary)

    /**
     * Starts as null; filterNotNull keeps observers waiting until the first refresh publishes.
     */
    private val state = MutableStateFlow<Snapshot?>(null)

    // Only delivers snapshots that belong to the session active when observation started.
    fun observeSummary(scope: CoroutineScope, onSummary: (WalletSummary) -> Unit) {
        val userId = session.currentUserId()
        val revision = session.currentRevision()
        scope.launch {
            state.filterNotNull().collect { snapshot ->
                if (snapshot.userId != userId || snapshot.revision != revision) return@collect
                // Also drops a matching snapshot once the live session has moved on since
                // observation began.
                if (session.currentUserId() != userId || session.currentRevision() != revision) return@collect
                onSummary(snapshot.summary)
            }
        }
    }

    suspend fun refreshWallet() = safeApiCall {
        val userId = session.currentUserId()
        val revision = session.currentRevision()
        val summary = WalletSummary.parser.parse(api.get("/app/wallet"))
        // If the user or revision changed during the request, the summary is not cached, but the
        // caller still receives it.
        if (userId == session.currentUserId() && revision == session.currentRevision()) {
            state.value = Snapshot(userId, revision, summary)
        }
        summary
    }

    suspend fun fetchTransactions(page: Int = 1, pageSize: Int = 20, type: String? = null, reason: String? = null) = safeApiCall {
        // Page numbers are sent as strings, and each item is parsed with WalletTransaction.parser.
        PagedResult.parse(api.get("/app/wallet/transactions", mapOf("page" to page.toString(), "page_size" to pageSize.toString(), "type" to type, "reason" to reason)), WalletTransaction.parser::parse)
    }

    suspend fun fetchTransaction(id: String) = safeApiCall {
        // requireNotNull throws IllegalArgumentException before parsing when the response is null.
        WalletTransaction.parser.parse(requireNotNull(api.get("/app/wallet/transactions/$id")))
    }
}
