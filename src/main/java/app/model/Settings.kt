/*
 * Client settings: the entitlement names as a set, so duplicates collapse, plus the WeChat login
 * switch.
 */
package app.model

import app.ui.locals.UiConfig
import org.json.JSONObject

/** The settings of /app/config/client and the UI config they were read with. */
data class Settings(val uiConfig: UiConfig, val entitlements: Set<String>, val wechatLoginEnabled: Boolean) {
    companion object {
        /**
         * A null body gives no entitlements and login turned off.
         */
        fun fromJson(json: JSONObject?, uiConfig: UiConfig) =
            Settings(uiConfig, JsonUtils.getStrings(json, "entitlements").toSet(), JsonUtils.getBoolean(json, "wechat_login_enabled"))
    }
}
