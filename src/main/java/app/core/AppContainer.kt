/*
 * Builds the data layer once. The session feeds the Api its token, and the repositories share that
 * Api together with the session, entitlements and UI state.
 */
package app.core

import android.content.Context
import app.R
import app.content.ContentRepository
import app.content.NotificationRepository
import app.content.RewardsClient
import app.content.SettingsRepository
import app.content.WalletRepository
import app.content.WechatRepository
import app.device.DeviceInfo
import app.network.Api
import app.state.Entitlements
import app.state.Session
import app.state.UiState
import org.json.JSONObject

/** The data layer; adsHook stands in for the ad SDK. */
class AppContainer(context: Context, adsHook: (JSONObject) -> Unit = {}) {
    private val session = Session(context)
    // A set system property overrides the base URL resource. The token lambda reads the session on
    // every request, so a new sign-in applies without rebuilding the Api.
    val api = Api(System.getProperty("app.api.baseUrl") ?: context.getString(R.string.api_base_url)) { session.token }
    val ui = UiState(context)
    val entitlements = Entitlements()
    private val content = ContentRepository(api)
    val notifications = NotificationRepository(api)
    internal val rewards = RewardsClient(api, adsHook)
    val settings = SettingsRepository(api, session, entitlements, ui)
    val wallet = WalletRepository(api, session)
    val wechat = WechatRepository(api)

    init {
        // DeviceInfo's version fields stay 0 and empty until this runs.
        DeviceInfo.init(context)
    }

    fun session() = session
    fun content() = content
}
