package app.model

import org.json.JSONObject

/** The signed-in user of /app/user/profile; a guest has the role GUEST. */
class UserProfile(private val json: JSONObject) {
    data class Wechat(private val nickname: String?) {
        fun nickname() = nickname
    }

    data class RiskInfo(val reason: String?)

    data class Role(val name: String, val isEnabled: Boolean)

    data class Verification(val isPassed: Boolean)

    data class NewUserReward(val title: String, val amount: Int)

    fun id(): String? = JsonUtils.getStringOrNull(json, "id")
    fun name(): String? = JsonUtils.getStringOrNull(json, "name")
    fun avatar(): String? = JsonUtils.getNullableString(json, "avatar")
    fun status(): String? = JsonUtils.getStringOrNull(json, "status")
    fun wechat(): Wechat? = JsonUtils.getObjectOrNull(json, "wechat")?.let { Wechat(JsonUtils.getStringOrNull(it, "nickname")) }
    fun riskInfo(): RiskInfo? = JsonUtils.getObjectOrNull(json, "risk_info")?.let { RiskInfo(JsonUtils.getNullableString(it, "reason")) }
    fun role(): Role? = JsonUtils.getObjectOrNull(json, "role")?.let {
        Role(JsonUtils.getStringOrNull(it, "name").orEmpty(), JsonUtils.getBoolean(it, "enabled", false))
    }
    fun verification(): Verification? =
        JsonUtils.getObjectOrNull(json, "verification")?.let { Verification(JsonUtils.getBoolean(it, "passed", false)) }
    fun newUserReward(): NewUserReward? = JsonUtils.getObjectOrNull(json, "new_user_reward")?.let {
        NewUserReward(JsonUtils.getStringOrNull(it, "title").orEmpty(), JsonUtils.getInt(it, "amount", 0))
    }
}
