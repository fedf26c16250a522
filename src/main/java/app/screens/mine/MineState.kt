/*
 * Immutable state of the mine screen; entitlements stay private and are read through
 * permissions().
 */
package app.screens.mine

import app.model.UserProfile
import app.model.WalletSummary
import app.state.Entitlements

/** Loading by default: the view model loads on creation. */
data class MineState(
    val isLoading: Boolean = true,
    val refreshing: Boolean = false,
    val loadError: String? = null,
    val user: UserProfile? = null,
    val assetSummary: WalletSummary = WalletSummary.empty,
    val pendingMessage: String? = null,
    private val entitlements: Entitlements = Entitlements(),
) {
    /** No user yet counts as a guest too. */
    val isGuest: Boolean get() = user == null || user.role()?.name == "GUEST"

    /**
     * Null when there is no user or the profile lacks new_user_reward.
     */
    fun newUserReward(): UserProfile.NewUserReward? = user?.newUserReward()

    fun profile(): UserProfile? = user

    /**
     * This is the container's own Entitlements instance when the view model builds the state, so
     * permission changes show without copying.
     */
    fun permissions(): Entitlements = entitlements
}
