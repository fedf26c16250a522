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
    fun avatar() = JsonUtils.getNullableString(json, "avatar")
    fun status() = JsonUtils.getStringOrNull(json, "status")
    fun wechat() = section("wechat")?.let { Wechat(JsonUtils.getStringOrNull(it, "nickname")) }
    fun riskInfo() = section("risk_info")?.let { RiskInfo(JsonUtils.getNullableString(it, "reason")) }
    fun role() = section("role")?.let { Role(JsonUtils.getString(it, "name"), JsonUtils.getBoolean(it, "enabled")) }
    fun verification() = section("verification")?.let { Verification(JsonUtils.getBoolean(it, "passed")) }
    fun newUserReward() =
        section("new_user_reward")?.let { NewUserReward(JsonUtils.getString(it, "title"), JsonUtils.getInt(it, "amount")) }

    private fun section(key: String) = JsonUtils.getObjectOrNull(json, key)
}
