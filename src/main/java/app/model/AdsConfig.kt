package app.model

import org.json.JSONObject

data class AdsConfig(
    val enabled: Boolean,
    val rewardAmount: Int,
    val dailyLimit: Int,
) {
    companion object {
        /** enabled is required: a config without it fails to parse. */
        fun parse(json: JSONObject): AdsConfig = AdsConfig(
            enabled = json.getBoolean("enabled"),
            rewardAmount = JsonUtils.getInt(json, "reward_amount", 0),
            dailyLimit = JsonUtils.getInt(json, "daily_limit", 0),
        )
    }
}
