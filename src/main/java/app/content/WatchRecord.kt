/*
 * Immutable value: start time text, completion, status, integer wallet amount, nullable
 * transaction id.
 */
package app.content

data class WatchRecord(
    val id: String,
    val startedAt: String,
    val completed: Boolean,
    val status: String,
    val walletAmount: Int,
    val transactionId: String?,
    val legacy: Boolean
)
