package app.data

import app.StubbedApp
import app.core.ApiResult
import app.model.AdsConfig
import app.model.LeaderboardPage
import app.model.RewardBox
import app.model.RewardStatus
import app.model.WalletTransaction
import app.model.WechatBindingStatus
import app.network.ApiException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class DataTest : StubbedApp() {
    @Test
    fun browsesLikesReadsAndClaimsReadings() = runBlocking {
        val content = member().content()
        assertEquals(listOf("r2", "r1"), content.getRecommendations(10, "popular").items.map { it.id })
        assertEquals(listOf("健康", "财经"), content.getCategories().map { it.name })
        // The defaults: every reading, in the data's order.
        val all = content.searchReadings()
        assertEquals(listOf(listOf("r1", "r2", "r3"), 1, 20, 3), listOf(all.items.map { it.id }, all.page, all.pageSize, all.total))
        assertEquals(listOf("r2"), content.searchReadings(q = "理财", categoryId = "c2").items.map { it.id })
        assertEquals(listOf("b1"), content.getBanners().map { it.id })
        assertEquals("reading/r1", content.getBanner("b1").link)
        content.likeReading("r1")
        val detail = content.getReading("r1")
        assertEquals(listOf(true, 13, "规律的作息。"), listOf(detail.reading.liked, detail.reading.likeCount, detail.content))
        assertEquals(listOf(false, 12), content.unlikeReading("r1").let { listOf(it.liked, it.likeCount) })
        assertEquals("r2", content.getNextReading("r1")?.id)
        assertNull(content.getNextReading("r3"))
        assertEquals(listOf(true, 10, 105), content.claimRead("r1", detail.readToken!!).let { listOf(it.claimed, it.reward, it.balance) })
    }

    @Test
    fun listsAndMarksNotificationsAndMessages() = runBlocking {
        val member = member()
        val notifications = member.notifications
        // 2 personal (1 page of 2) and 3 messages (2 pages of 2): pages is the larger count, total the sum.
        val all = notifications.loadNotifications(pageSize = 2)
        assertEquals(listOf("n-1", "n-2", "m1", "m2"), all.items.map { it.id })
        assertEquals(listOf(5, 2), listOf(all.total, all.pages))
        assertEquals(listOf("personal", "system", "activity"), all.categories.map { it.code })
        assertEquals(listOf("未读", "已读"), notifications.loadNotifications(category = "personal").items.map { it.readState })
        val activity = notifications.loadNotifications(category = "activity")
        assertEquals(listOf(listOf("m2"), 1, 3), listOf(activity.items.map { it.id }, activity.total, activity.categories.size))
        assertEquals(4, notifications.getUnreadCount())
        // A notification's detail is read before the POST, so it's unread.
        val notification = notifications.markAsRead("n-1")!!
        assertEquals(listOf("1", all.items[0].publishedAt, null), listOf(notification.id, notification.publishedAt, notification.readAt))
        assertNotNull(notifications.markAsRead("m2")!!.readAt)
        assertEquals(listOf("已读", "已读"), notifications.loadNotifications().items.filter { it.id in setOf("n-1", "m2") }.map { it.readState })
        // Member 43 has no personal notifications, so that category isn't listed.
        member.session().signIn("member-43", "43")
        assertEquals(listOf("system", "activity"), notifications.loadNotifications().categories.map { it.code })
    }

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

    @Test
    fun refreshesSettingsAndLegalTextsAndUnbindsWechat() = runBlocking {
        useData { it.getJSONObject("client").put("ui", JSONObject()) } // replaces the shipped UI config
        val member = member()
        val settings = member.settings.refreshSettings()
        assertEquals(setOf("SignIn", "Invite", "Feedback"), member.entitlements.allowed)
        assertTrue(settings.wechatLoginEnabled)
        assertSame(member.ui.versionCode, settings.versionCode)
        // The saved JSON leaves "ui" out; loading keeps one instance until the UI config changes.
        assertTrue(JSONObject(member.session().settingsJson!!).isNull("ui"))
        assertSame(settings, member.settings.loadSettings())
        member.ui.applyConfig(JSONObject())
        val reloaded = member.settings.loadSettings()!!
        assertNotSame(settings, reloaded)
        assertSame(member.ui.versionCode, reloaded.versionCode)
        assertEquals(settings.entitlements, reloaded.entitlements)
        assertEquals(emptyList<Any>(), member.settings.getStoredItems())
        val items = member.settings.fetchLegalItems()
        assertEquals(listOf("privacy", "terms"), items.map { it.key })
        assertEquals(items, member.settings.getStoredItems())
        member.wechat.unbindWechat()
        assertEquals(WechatBindingStatus(false, true, null), member.wechat.getWechatBindingStatus())
    }

    @Test
    fun concurrentSettingsRefreshesShareOneRequest() = runBlocking {
        val settings = member().settings
        val first = async { settings.refreshSettings() }
        val second = async { settings.refreshSettings() }
        assertSame(first.await(), second.await())
        assertNotSame(first.await(), settings.refreshSettings())
    }

    @Test
    fun keepsNoLegalTextsWhenOneFailsToParse() = runBlocking {
        useData { it.getJSONArray("legal").getJSONObject(1).remove("title") }
        val settings = member().settings
        assertTrue(runCatching { settings.fetchLegalItems() }.exceptionOrNull() is ApiException)
        assertEquals(emptyList<Any>(), settings.getStoredItems())
    }

    @Test
    fun leaderboardPageNeedsEveryKeyAndReadsNextCursor() {
        val page = JSONObject("""{"snapshot":7,"starts_at":"a","ends_at":"b","updated_at":"c","refresh_seconds":60,"rank_limit":4,
            "mine":{"rank":null,"user_id":"42"},"eligibility_version":"e","next_cursor":3}""")
        assertEquals(3, LeaderboardPage.parse(page).nextCursor)
        assertNull(LeaderboardPage.parse(page.put("next_cursor", JSONObject.NULL)).nextCursor)
        assertThrows(JSONException::class.java) { LeaderboardPage.parse(page.apply { remove("updated_at") }) }
    }
}
