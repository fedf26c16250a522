package app.data

import app.core.ApiResult
import app.model.AdsConfig
import app.model.RewardBox
import app.model.RewardStatus
import app.model.WalletTransaction
import app.network.ApiException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RewardsTest : StubbedData() {
    @Test
    fun fetchesAdsConfigRewardBoxAndStatus() = runBlocking {
        var hooked: JSONObject? = null
        val rewards = start(adsHook = { hooked = it }).rewards
        assertEquals(AdsConfig(true, 30, 5), rewards.fetchConfig())
        assertEquals(30, hooked?.getInt("reward_amount"))
        assertEquals(RewardBox(true, 30, null), rewards.fetchRewardBox())
        assertEquals(RewardStatus("w1", "rewarded", 30), rewards.fetchRewardStatus("w1"))
    }

    @Test
    fun hookGetsTheConfigThatFailsToParse() = runBlocking {
        var hooked: JSONObject? = null
        val rewards = start(adsHook = { hooked = it }) { it.getJSONObject("ads").remove("enabled") }.rewards
        assertTrue(runCatching { rewards.fetchConfig() }.exceptionOrNull() is ApiException)
        assertEquals(30, hooked?.getInt("reward_amount"))
    }

    @Test
    fun readsWatchHistoryAndItsTransaction() = runBlocking {
        val app = start()
        // Today's entries only, ten a page; a missing "legacy" reads as false here.
        val today = app.rewards.fetchWatchHistory()
        assertEquals(listOf("w1" to false, "w2" to false), today.items.map { it.id to it.legacy })
        assertEquals(listOf("t4", null), today.items.map { it.transactionId })
        assertEquals(false, today.hasMore)
        assertEquals(emptyList<Any>(), app.rewards.fetchWatchHistory(2).items)
        // All days, and a missing "legacy" reads as true.
        assertEquals(listOf("w1" to true, "w2" to true, "w3" to true), app.rewards.fetchWatchHistoryItems(3).map { it.id to it.legacy })
        val tx = (app.wallet.fetchTransaction("t4") as ApiResult.Success<WalletTransaction>).value
        assertEquals(listOf(30, true, "任务奖励"), listOf(tx.amount, tx.isCredit, tx.reasonLabel))
        assertEquals(40401, (app.wallet.fetchTransaction("t99") as ApiResult.Error).value.code)
    }
}
