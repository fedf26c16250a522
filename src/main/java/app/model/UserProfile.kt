/*
 * Wraps the profile JSON and reads each field on demand, so nothing is parsed up front and a
 * missing field only shows up as null when it is asked for. Nested objects become small value
 * types only when they are present.
 */
package app.model

import org.json.JSONObject

/** The user of /app/user/profile; a guest has the role GUEST. */
class UserProfile(private val json: JSONObject) {
    data class Wechat(private val nickname: String?) { fun nickname() = nickname }
    data class RiskInfo(val reason: String?)
    data class Role(val name: String, val isEnabled: Boolean)
    data class Verification(val isPassed: Boolean)
    data class NewUserReward(val title: String, val amount: Int)

    fun id() = JsonUtils.getStringOrNull(json, "id")
    fun name() = JsonUtils.getStringOrNull(json, "name")
    /**
     * Unlike id and name, a blank avatar also becomes null.
     */
    fun avatar() = JsonUtils.getNullableString(json, "avatar")
    fun status() = JsonUtils.getStringOrNull(json, "status")
    fun wechat() = json.optJSONObject("wechat")?.let { Wechat(JsonUtils.getStringOrNull(it, "nickname")) }
    fun riskInfo() = json.optJSONObject("risk_info")?.let { RiskInfo(JsonUtils.getNullableString(it, "reason")) }
    /**
     * The role's name defaults to empty and enabled to false when the role object lacks them.
     */
    fun role() = json.optJSONObject("role")?.let { Role(JsonUtils.getString(it, "name"), it.optBoolean("enabled")) }
    fun verification() = json.optJSONObject("verification")?.let { Verification(it.optBoolean("passed")) }
    fun newUserReward() = json.optJSONObject("new_user_reward")?.let { NewUserReward(JsonUtils.getString(it, "title"), it.optInt("amount")) }
}
