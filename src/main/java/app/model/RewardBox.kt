package app.model

import org.json.JSONObject

data class RewardBox(
    val available: Boolean,
    val amount: Int,
    val nextAvailableAt: String?,
) {
    companion object {
        fun parse(json: JSONObject): RewardBox = RewardBox(
            available = JsonUtils.getBoolean(json, "available", false),
            amount = JsonUtils.getInt(json, "amount", 0),
            nextAvailableAt = JsonUtils.getNullableString(json, "next_available_at"),
        )
    }
}
