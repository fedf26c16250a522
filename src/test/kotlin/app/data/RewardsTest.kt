package app.data

import app.StubbedApp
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

class RewardsTest : StubbedApp() {
    @Test
    fun fetchesAdsRewardsWatchHistoryAndItsTransaction() = runBlocking {
        val member = member()
        val rewards = member.rewards
        assertEquals(AdsConfig(true, 30, 5), rewards.fetchConfig())
        assertEquals(RewardBox(true, 30, null), rewards.fetchRewardBox())
        assertEquals(RewardStatus("w1", "rewarded", 30), rewards.fetchRewardStatus("w1"))
        // Today's entries only, ten a page; a missing "legacy" reads as false here.
        val today = rewards.fetchWatchHistory()
        assertEquals(listOf(listOf("w1", false, "t4"), listOf("w2", false, null)), today.items.map { listOf(it.id, it.legacy, it.transactionId) })
        assertEquals(false, today.hasMore)
        assertEquals(emptyList<Any>(), rewards.fetchWatchHistory(2).items)
        // All days, and a missing "legacy" reads as true.
        assertEquals(listOf("w1" to true, "w2" to true, "w3" to true), rewards.fetchWatchHistoryItems(3).map { it.id to it.legacy })
        val tx = (member.wallet.fetchTransaction("t4") as ApiResult.Success<WalletTransaction>).value
        assertEquals(listOf(30, true, "任务奖励"), listOf(tx.amount, tx.isCredit, tx.reasonLabel))
        assertEquals(false to "金豆变动", WalletTransaction.parse(JSONObject()).let { it.isCredit to it.reasonLabel })
        assertEquals(40401, (member.wallet.fetchTransaction("t99") as ApiResult.Error).value.code)
    }

    @Test
    fun adsHookGetsTheConfigEvenWhenItFailsToParse() = runBlocking {
        useData { it.getJSONObject("ads").remove("enabled") }
        var hooked: JSONObject? = null
        assertTrue(runCatching { member { hooked = it }.rewards.fetchConfig() }.exceptionOrNull() is ApiException)
        assertEquals(30, hooked?.getInt("reward_amount"))
    }
}
