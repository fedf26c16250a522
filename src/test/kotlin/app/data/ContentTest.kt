package app.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ContentTest : StubbedData() {
    @Test
    fun browsesReadingsAndBanners() = runBlocking {
        val content = start().content()
        assertEquals(listOf("r2", "r1"), content.getRecommendations(10, "popular").items.map { it.id })
        assertEquals(listOf("健康", "财经"), content.getCategories().map { it.name })
        // The defaults leave q and category_id out, so every reading comes in the data's order.
        val all = content.searchReadings()
        assertEquals(listOf("r1", "r2", "r3"), all.items.map { it.id })
        assertEquals(listOf(1, 20, 3), listOf(all.page, all.pageSize, all.total))
        assertEquals(listOf("r2"), content.searchReadings(q = "理财", categoryId = "c2").items.map { it.id })
        assertEquals(listOf("b1"), content.getBanners().map { it.id })
        assertEquals("reading/r1", content.getBanner("b1").link)
    }

    @Test
    fun likesReadsAndClaimsAReading() = runBlocking {
        val content = start().content()
        assertEquals(listOf(true, 13), content.likeReading("r1").let { listOf(it.liked, it.likeCount) })
        val detail = content.getReading("r1")
        assertEquals(listOf(true, 13, "规律的作息。"), listOf(detail.reading.liked, detail.reading.likeCount, detail.content))
        assertEquals(listOf(false, 12), content.unlikeReading("r1").let { listOf(it.liked, it.likeCount) })
        assertEquals("r2", content.getNextReading("r1")?.id)
        assertNull(content.getNextReading("r3"))
        val claim = content.claimRead("r1", detail.readToken!!)
        assertEquals(listOf(true, 10, 105), listOf(claim.claimed, claim.reward, claim.balance))
        assertEquals(false, content.claimRead("r1", detail.readToken!!).claimed)
    }
}
