/*
 * Parses ad and reward responses into value types; every field is lenient except AdsConfig's
 * enabled flag.
 */
package app.model

import app.content.WatchRecord
import org.json.JSONObject

data class AdsConfig(val enabled: Boolean, val rewardAmount: Int, val dailyLimit: Int) {
    companion object {
        /** "enabled" is required. */
        fun parse(json: JSONObject) = AdsConfig(json.getBoolean("enabled"), json.optInt("reward_amount"), json.optInt("daily_limit"))
    }
}

data class RewardBox(val available: Boolean, val amount: Int, val nextAvailableAt: String?) {
    companion object {
        /**
         * A blank next_available_at becomes null, the same as an absent one.
         */
        fun parse(json: JSONObject) =
            RewardBox(json.optBoolean("available"), json.optInt("amount"), JsonUtils.getNullableString(json, "next_available_at"))
    }
}

data class RewardStatus(val eventId: String, val status: String, val walletAmount: Int) {
    companion object {
        /**
         * Takes a nullable object: a null body gives an empty event id, status pending and a
         * wallet amount of 0.
         */
        fun parse(json: JSONObject?) = RewardStatus(
            JsonUtils.getString(json, "event_id"),
            JsonUtils.getStringOrNull(json, "status") ?: "pending",
            JsonUtils.getInt(json, "wallet_amount"),
        )
    }
}

data class WatchHistory(val items: List<WatchRecord>, val hasMore: Boolean) {
    companion object {
        /**
         * Object elements of items are mapped with the given parser; non-object entries are
         * skipped, and a missing array gives an empty list.
         */
        fun parse(json: JSONObject?, itemParser: (JSONObject) -> WatchRecord) =
            WatchHistory(JsonUtils.getArray(json, "items").map(itemParser), JsonUtils.getBoolean(json, "has_more"))
    }
}
