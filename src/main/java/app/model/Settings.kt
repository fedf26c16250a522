package app.model

import app.ui.locals.UiConfig
import org.json.JSONObject

/** The client settings of /app/config/client; versionCode is the UI config they were read with. */
data class Settings(
    val versionCode: UiConfig,
    val entitlements: Set<String>,
    val wechatLoginEnabled: Boolean,
) {
    companion object {
        fun fromJson(json: JSONObject?, uiConfig: UiConfig): Settings {
            val source = json ?: JSONObject()
            return Settings(
                versionCode = uiConfig,
                entitlements = JsonUtils.getStrings(source, "entitlements").toSet(),
                wechatLoginEnabled = JsonUtils.getBoolean(source, "wechat_login_enabled", false),
            )
        }
    }
}
