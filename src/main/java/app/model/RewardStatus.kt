package app.model

import org.json.JSONObject

data class RewardStatus(val eventId: String, val status: String, val walletAmount: Int) {
    companion object {
        fun parse(json: JSONObject?) = RewardStatus(
            JsonUtils.getString(json, "event_id"),
            JsonUtils.getStringOrNull(json, "status") ?: "pending",
            JsonUtils.getInt(json, "wallet_amount"),
        )
    }
}
