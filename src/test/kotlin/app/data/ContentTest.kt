package app.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ContentTest : StubbedData() {
    @Test
    fun browsesReadingsAndBanners() = runBlocking<Unit> {
        val content = start().content()
        assertEquals(listOf("r2", "r4", "r1"), content.getRecommendations(10, "popular").items.map { it.id })
        assertEquals(listOf("健康", "财经", "生活"), content.getCategories().map { it.name })
        // The defaults leave q and category_id out, so every reading comes in the data's order.
        val all = content.searchReadings()
        assertEquals(listOf("r1", "r2", "r3", "r4", "r5"), all.items.map { it.id })
        assertEquals(listOf(1, 20, 5), listOf(all.page, all.pageSize, all.total))
        assertEquals(listOf("r2", "r5"), content.searchReadings(q = "理财", categoryId = "c2").items.map { it.id })
        assertEquals(listOf("b1", "b2"), content.getBanners().map { it.id })
        assertEquals("reading/r1", content.getBanner("b1").link)
    }

    @Test
    fun readsAndClaimsAReading() = runBlocking {
        val content = start().content()
        val detail = content.getReading("r1")
        assertEquals("规律的作息能帮助身体恢复。", detail.content)
        assertEquals("r2", content.getNextReading("r1")?.id)
        assertNull(content.getNextReading("r5"))
        val claim = content.claimRead("r1", detail.readToken!!)
        assertEquals(listOf(true, 10, 105), listOf(claim.claimed, claim.reward, claim.balance))
        assertEquals(false, content.claimRead("r1", detail.readToken!!).claimed)
    }

    @Test
    fun likesAndUnlikesAReading() = runBlocking {
        val content = start().content()
        assertEquals(listOf(true, 6), content.likeReading("r3").let { listOf(it.liked, it.likeCount) })
        assertEquals(listOf(true, 6), content.getReading("r3").reading.let { listOf(it.liked, it.likeCount) })
        assertEquals(listOf(false, 5), content.unlikeReading("r3").let { listOf(it.liked, it.likeCount) })
    }
}
