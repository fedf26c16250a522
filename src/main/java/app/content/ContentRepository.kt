/*
 * Wraps the reading, category, banner, like and leaderboard endpoints of the Api in suspending
 * methods that turn JSON replies into model objects. Each method builds a path and query map or
 * body, makes one request and hands the reply to the matching parser. All but the leaderboard run
 * inside ApiCall.call; the leaderboard uses safeApiCall. The class keeps no state of its own
 * beyond the api.
 */
package app.content

import app.model.Banner
import app.model.Category
import app.model.ClaimResponse
import app.model.LeaderboardPage
import app.model.LeaderboardTab
import app.model.LikeResponse
import app.model.Reading
import app.model.ReadingDetail
import app.model.ReadingPage
import app.network.Api
import app.network.ApiCall
import app.network.safeApiCall
import app.ui.leaderboard.LeaderboardPeriod
import org.json.JSONObject

class ContentRepository(private val api: Api) {
    /**
     * pageSize is sent as text, and ReadingPage.parse applies Reading.parser to each item.
     */
    suspend fun getRecommendations(pageSize: Int, sort: String): ReadingPage = ApiCall.call {
        api.get(
            "/app/reading/recommendations",
            mapOf("page_size" to pageSize.toString(), "sort" to sort)
        ).let { ReadingPage.parse(it) { json -> Reading.parser.parse(json) } }
    }

    suspend fun getCategories(): List<Category> = ApiCall.call {
        api.getList("/app/reading/categories").map { Category.parser.parse(it) }
    }

    suspend fun searchReadings(
        page: Int = 1,
        pageSize: Int = 20,
        q: String? = null,
        categoryId: String? = null,
        sort: String = "default",
        direction: String = "desc"
    ): ReadingPage = ApiCall.call {
        // With the defaults, searchReadings(q = "cat") sends page "1", page_size "20", sort
        // "default" and direction "desc"; an omitted q or categoryId goes into the map as null.
        api.get(
            "/app/reading",
            mapOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "q" to q,
                "category_id" to categoryId,
                "sort" to sort,
                "direction" to direction
            )
        ).let { ReadingPage.parse(it) { json -> Reading.parser.parse(json) } }
    }

    suspend fun getBanners(): List<Banner> = ApiCall.call {
        api.getList("/app/banners").map { Banner.parser.parse(it) }
    }

    suspend fun getBanner(bannerId: String): Banner = ApiCall.call {
        // requireNotNull throws IllegalArgumentException on a null reply before parsing, unlike
        // getReading, which passes the reply straight to its parser.
        Banner.parser.parse(requireNotNull(api.get("/app/banners/$bannerId")))
    }

    suspend fun getReading(readingId: String): ReadingDetail = ApiCall.call {
        ReadingDetail.parser.parse(api.get("/app/reading/$readingId"))
    }

    suspend fun getNextReading(readingId: String): Reading? = ApiCall.call {
        // A null reply gives a null Reading instead of being parsed.
        api.get("/app/reading/$readingId/next")?.let(Reading.parser::parse)
    }

    suspend fun claimRead(readingId: String, readToken: String): ClaimResponse = ApiCall.call {
        // The read token goes in the JSON body under read_token.
        ClaimResponse.parser.parse(
            api.post("/app/reading/$readingId/read-claim", JSONObject().put("read_token", readToken))
        )
    }

    suspend fun likeReading(readingId: String): LikeResponse = ApiCall.call {
        LikeResponse.parser.parse(api.post("/app/reading/$readingId/like", JSONObject()))
    }

    suspend fun unlikeReading(readingId: String): LikeResponse = ApiCall.call {
        // The delete result is cast with as?, so a reply that is not a JSONObject reaches the
        // parser as null.
        LikeResponse.parser.parse(api.delete("/app/reading/$readingId/like") as? JSONObject)
    }

    /**
     * The return type is whatever safeApiCall builds around the LeaderboardPage, not a bare page;
     * a null snapshot or cursor goes into the query map as null.
     */
    suspend fun fetchLeaderboard(kind: LeaderboardTab, period: LeaderboardPeriod, snapshot: Long?, cursor: Int?) = safeApiCall {
        val params = mapOf("kind" to kind.value, "period" to period.value, "snapshot" to snapshot?.toString(), "cursor" to cursor?.toString())
        LeaderboardPage.parse(requireNotNull(api.get("/app/leaderboard", params)))
    }
}
