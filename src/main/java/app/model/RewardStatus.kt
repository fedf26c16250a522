package app.model

import org.json.JSONObject

data class RewardStatus(
    val eventId: String,
    val status: String,
    val walletAmount: Int,
) {
    companion object {
        /** A null body or a missing status reads as "pending". */
        fun parse(json: JSONObject?): RewardStatus {
            val source = json ?: JSONObject()
            return RewardStatus(
                eventId = JsonUtils.getStringOrNull(source, "event_id").orEmpty(),
                status = JsonUtils.getStringOrNull(source, "status") ?: "pending",
                walletAmount = JsonUtils.getInt(source, "wallet_amount", 0),
            )
        }
    }
}
