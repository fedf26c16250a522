/*
 * Drives the mine screen. load, refresh and silentRefresh differ only in the flags they set before
 * fetch and in how errors land: the first two set loadError, while the silent one only leaves a
 * pending message. fetch signs in as a guest when the session has no token, then reads the profile
 * and the wallet summary and replaces the state on success.
 */
package app.screens.mine

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.error.ErrorFormatter
import app.core.ApiResult
import app.core.AppContainer
import app.model.UserProfile
import app.network.ApiCall
import app.network.ApiException
import kotlinx.coroutines.launch

/** The profile and wallet summary, a new guest's when nobody is signed in; a failed silent refresh leaves a message. */
class MineViewModel(private val container: AppContainer) : ViewModel() {
    /**
     * Seeds the state with the container's Entitlements, so permissions() reflects later settings
     * updates.
     */
    var state by mutableStateOf(MineState(entitlements = container.entitlements))
        private set

    init { load() }

    /** Full load: the loading state, and a full-screen error while there is no user. */
    fun load() = fetch { state = state.copy(isLoading = true, loadError = null) }

    fun refresh() = fetch { state = state.copy(refreshing = true) }

    fun silentRefresh() = fetch(silent = true) {}

    fun consumeMessage() {
        state = state.copy(pendingMessage = null)
    }

    private fun fetch(silent: Boolean = false, start: () -> Unit) {
        // start runs synchronously before the coroutine, so the loading or refreshing flag is set
        // before the caller returns.
        start()
        viewModelScope.launch {
            state = try {
                val session = container.session()
                // The guest sign-in stores the token with commit, so the profile request that
                // follows is sent with it.
                if (session.token == null) {
                    val guest = ApiCall.call { requireNotNull(container.api.post("/app/auth/guest")) }
                    session.signIn(guest.getString("token"), guest.getString("user_id"))
                }
                val user = ApiCall.call { UserProfile(requireNotNull(container.api.get("/app/user/profile"))) }
                // A wallet failure is rethrown, so it reaches the same catch as a profile failure.
                val summary = when (val result = container.wallet.refreshWallet()) {
                    is ApiResult.Success -> result.value
                    is ApiResult.Error -> throw result.value
                }
                state.copy(isLoading = false, refreshing = false, loadError = null, user = user, assetSummary = summary)
            } catch (e: ApiException) {
                // A silent failure keeps the existing data and flags, so what is on screen stays
                // visible.
                if (silent) {
                    state.copy(pendingMessage = ErrorFormatter.format(e))
                } else {
                    state.copy(isLoading = false, refreshing = false, loadError = ErrorFormatter.format(e))
                }
            }
        }
    }
}
