package app.content

import app.model.AdsConfig
import app.model.JsonHelpers
import app.model.RewardBox
import app.model.RewardStatus
import app.model.WatchHistory
import app.network.ApiClient
import app.network.ApiExecution
import org.json.JSONObject

internal class RewardsClient(
    private val api: ApiClient,
    private val configureExecution: (JSONObject) -> Unit
) {
    suspend fun fetchConfig(): AdsConfig = ApiExecution.execute {
        val json = api.request("/app/ads/config")
        // The hook receives the raw response before parsing, so it still runs when AdsConfig.parse
        // then fails.
        configureExecution(json)
        AdsConfig.parse(json)
    }

    suspend fun fetchRewardBox(): RewardBox = ApiExecution.execute {
        RewardBox.parse(api.request("/app/ads/reward-box"))
    }

    suspend fun fetchRewardStatus(eventId: String): RewardStatus = ApiExecution.execute {
        RewardStatus.parse(api.query("/app/ads/reward-status", mapOf("event_id" to eventId)))
    }

    /**
     * Each call asks for ten of today's entries only, one page at a time; with no argument it asks
     * for page 1.
     */
    suspend fun fetchWatchHistory(page: Int = 1) = ApiExecution.execute {
        WatchHistory.parse(
            api.query(
                "/app/ads/watch-history",
                mapOf("count" to "10", "today_only" to "true", "page" to page.toString())
            ),
            ::parseWatchEntry
        )
    }

    /**
     * Unlike parseWatchEntry, an item with no "legacy" field counts as legacy here.
     */
    suspend fun fetchWatchHistoryItems(count: Int): List<WatchRecord> = ApiExecution.execute {
        JsonHelpers.objectList(api.query("/app/ads/watch-history", mapOf("count" to count.toString())), "items").map { item ->
            WatchRecord(
                id = item.getString("id"),
                startedAt = item.getString("started_at"),
                completed = item.getBoolean("completed"),
                status = JsonHelpers.optStringOrNull(item, "status") ?: "pending",
                walletAmount = JsonHelpers.optInt(item, "wallet_amount", 0),
                transactionId = JsonHelpers.optStringOrNull(item, "transaction_id"),
                legacy = JsonHelpers.optBoolean(item, "legacy", true)
            )
        }
    }

    /**
     * A missing id, started_at or completed throws; a missing status reads as "pending" and a
     * missing wallet_amount as 0.
     */
    private fun parseWatchEntry(item: JSONObject): WatchRecord = WatchRecord(
        id = item.getString("id"),
        startedAt = item.getString("started_at"),
        completed = item.getBoolean("completed"),
        status = JsonHelpers.optStringOrNull(item, "status") ?: "pending",
        walletAmount = JsonHelpers.optInt(item, "wallet_amount", 0),
        transactionId = JsonHelpers.optStringOrNull(item, "transaction_id"),
        legacy = JsonHelpers.optBoolean(item, "legacy", false)
    )
}
