/*
 * Fetches ad reward data from the server's ads endpoints, each request wrapped in ApiCall.call,
 * and turns the JSON replies into model objects. The config request also passes its raw JSON to
 * the configureExecution callback before parsing. Both watch-history methods read the same
 * endpoint but map entries separately, with different defaults for a missing legacy flag.
 */
package app.content

import app.model.AdsConfig
import app.model.JsonUtils
import app.model.RewardBox
import app.model.RewardStatus
import app.model.WatchHistory
import app.network.Api
import app.network.ApiCall
import org.json.JSONObject

internal class RewardsClient(
    private val api: Api,
    private val configureExecution: (JSONObject) -> Unit
) {
    suspend fun fetchConfig(): AdsConfig = ApiCall.call {
        // requireNotNull throws IllegalArgumentException if the request yields null, so a missing
        // config never reaches the callback or the parser.
        val json = requireNotNull(api.get("/app/ads/config"))
        // The callback runs before AdsConfig.parse, so it receives the JSON even if parsing then
        // fails.
        configureExecution(json)
        AdsConfig.parse(json)
    }

    suspend fun fetchRewardBox(): RewardBox = ApiCall.call {
        RewardBox.parse(requireNotNull(api.get("/app/ads/reward-box")))
    }

    suspend fun fetchRewardStatus(eventId: String): RewardStatus = ApiCall.call {
        RewardStatus.parse(api.get("/app/ads/reward-status", mapOf("event_id" to eventId)))
    }

    /**
     * Requests pages of ten entries from today only, starting from the first page by default.
     */
    suspend fun fetchWatchHistory(page: Int = 1) = ApiCall.call {
        WatchHistory.parse(
            api.get(
                "/app/ads/watch-history",
                mapOf("count" to "10", "today_only" to "true", "page" to page.toString())
            ),
            ::parseWatchEntry
        )
    }

    suspend fun fetchWatchHistoryItems(count: Int): List<WatchRecord> = ApiCall.call {
        // Unlike fetchWatchHistory, this sends no today_only or page filter. A missing id,
        // started_at or completed makes org.json throw, while a missing status becomes pending,
        // wallet_amount becomes 0 and legacy becomes true.
        JsonUtils.getArray(api.get("/app/ads/watch-history", mapOf("count" to count.toString())), "items").map { item ->
            WatchRecord(
                id = item.getString("id"),
                startedAt = item.getString("started_at"),
                completed = item.getBoolean("completed"),
                status = JsonUtils.getStringOrNull(item, "status") ?: "pending",
                walletAmount = item.optInt("wallet_amount"),
                transactionId = JsonUtils.getStringOrNull(item, "transaction_id"),
                legacy = item.optBoolean("legacy", true)
            )
        }
    }

    /**
     * Maps each entry the same way as fetchWatchHistoryItems, except that a missing legacy flag
     * reads as false.
     */
    private fun parseWatchEntry(item: JSONObject): WatchRecord = WatchRecord(
        id = item.getString("id"),
        startedAt = item.getString("started_at"),
        completed = item.getBoolean("completed"),
        status = JsonUtils.getStringOrNull(item, "status") ?: "pending",
        walletAmount = item.optInt("wallet_amount"),
        transactionId = JsonUtils.getStringOrNull(item, "transaction_id"),
        legacy = item.optBoolean("legacy")
    )
}
