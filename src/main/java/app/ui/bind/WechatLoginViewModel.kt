/*
 * Drives the login-binding screen through one Compose state value that every method replaces with
 * a modified copy. On creation it loads the binding status, then the privacy policy, falling back
 * to stored legal items when the fetch fails. requestLogin re-checks the binding and opens the
 * mock dialog only for an unbound account, and confirmMock binds with a device-derived code and
 * signs the session in. Any ApiException becomes a formatted message that the screen clears with
 * consumeMessage.
 */
package app.ui.bind

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.error.ErrorFormatter
import app.core.AppContainer
import app.network.ApiException
import kotlinx.coroutines.launch

/** Without the WeChat SDK, login runs in the screen's mock mode with a code derived from this device. */
class WechatLoginViewModel(private val container: AppContainer, private val deviceId: String) : ViewModel() {
    /**
     * Reassigning this recomposes the screen, and only this class can write it.
     */
    var state by mutableStateOf(WechatLoginState())
        private set

    init {
        viewModelScope.launch {
            state = try {
                val status = container.wechat.getWechatBindingStatus()
                // Login is enabled when either the server status or the locally loaded settings
                // turn it on. Missing settings count as off.
                state.copy(isBound = status.bound, isEnabled = status.enabled || container.settings.loadSettings()?.wechatLoginEnabled == true)
            } catch (e: ApiException) {
                state.copy(message = ErrorFormatter.format(e))
            }
            // The policy is still looked up after a failed status call, because that error is
            // caught above.
            val items = try {
                container.settings.fetchLegalItems()
            } catch (e: ApiException) {
                container.settings.getStoredItems()
            }
            // If no item has the key "privacy", policy stays null.
            state = state.copy(policy = items.firstOrNull { it.key == "privacy" })
        }
    }

    /** Preparing checks the binding again where the SDK would start; the mock dialog takes the SDK's place. */
    fun requestLogin() {
        state = state.copy(isPreparing = true)
        viewModelScope.launch {
            state = try {
                val status = container.wechat.getWechatBindingStatus()
                // An already bound account skips the dialog and leaves showsMockDialog false.
                state.copy(isPreparing = false, isBound = status.bound, showsMockDialog = !status.bound)
            } catch (e: ApiException) {
                state.copy(isPreparing = false, message = ErrorFormatter.format(e))
            }
        }
    }

    fun dismissMock() {
        state = state.copy(showsMockDialog = false)
    }

    fun confirmMock() {
        state = state.copy(isLoggingIn = true)
        viewModelScope.launch {
            state = try {
                val binding = container.wechat.bindWechat("mock-$deviceId")
                // The session is signed in only when both token and userId are returned. isSuccess
                // follows the bound flag alone.
                if (binding.token != null && binding.userId != null) container.session().signIn(binding.token, binding.userId)
                state.copy(isLoggingIn = false, showsMockDialog = false, isBound = binding.bound, isSuccess = binding.bound)
            } catch (e: ApiException) {
                state.copy(isLoggingIn = false, showsMockDialog = false, message = ErrorFormatter.format(e))
            }
        }
    }

    fun consumeMessage() {
        state = state.copy(message = null)
    }
}
