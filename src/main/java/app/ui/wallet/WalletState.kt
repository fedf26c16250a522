/*
 * Holds the wallet summary screen's flags, error text and latest summary, starting from an empty
 * summary.
 */
package app.ui.wallet

import app.model.WalletSummary

data class WalletState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isSuccess: Boolean = false,
    val errorMessage: String? = null,
    val coinAccountState: WalletSummary = WalletSummary.empty,
)
