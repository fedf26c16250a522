package app.ui.wallet

import app.model.WalletTransaction

/**
 * The wallet's transaction list. filter is the type asked for: "" for all, "CREDIT" for income
 * and "DEBIT" for spending.
 */
data class TransactionListState(
    val isLoading: Boolean = false,
    val items: List<WalletTransaction> = emptyList(),
    val filter: String = "",
    val hasMore: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
)
