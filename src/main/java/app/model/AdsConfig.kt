package app.model

import org.json.JSONObject

data class AdsConfig(val enabled: Boolean, val rewardAmount: Int, val dailyLimit: Int) {
    companion object {
        /** "enabled" is required. */
        fun parse(json: JSONObject) =
            AdsConfig(json.getBoolean("enabled"), JsonUtils.getInt(json, "reward_amount"), JsonUtils.getInt(json, "daily_limit"))
    }
}
