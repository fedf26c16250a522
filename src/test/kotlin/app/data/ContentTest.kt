package app.data

import app.StubbedApp
import app.model.LeaderboardPage
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ContentTest : StubbedApp() {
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
    fun leaderboardPageNeedsEveryKeyAndReadsNextCursor() {
        val page = JSONObject("""{"snapshot":7,"starts_at":"a","ends_at":"b","updated_at":"c","refresh_seconds":60,"rank_limit":4,
            "mine":{"rank":null,"user_id":"42"},"eligibility_version":"e","next_cursor":3}""")
        assertEquals(3, LeaderboardPage.parse(page).nextCursor)
        assertNull(LeaderboardPage.parse(page.put("next_cursor", JSONObject.NULL)).nextCursor)
        assertThrows(JSONException::class.java) { LeaderboardPage.parse(page.apply { remove("updated_at") }) }
    }
}
