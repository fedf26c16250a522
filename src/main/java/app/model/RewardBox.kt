package app.model

import org.json.JSONObject

data class RewardBox(val available: Boolean, val amount: Int, val nextAvailableAt: String?) {
    companion object {
        fun parse(json: JSONObject) = RewardBox(
            JsonUtils.getBoolean(json, "available"),
            JsonUtils.getInt(json, "amount"),
            JsonUtils.getNullableString(json, "next_available_at"),
        )
    }
}
