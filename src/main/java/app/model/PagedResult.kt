/*
 * A page of items, with the counts that tell whether more pages follow.
 */
package app.model

import org.json.JSONObject

typealias ReadingPage = PagedResult<Reading>

data class PagedResult<T>(val items: List<T>, val page: Int, val pageSize: Int, val total: Int) {
    // For page 2, pageSize 20 and total 45, 40 < 45 gives true; page 3 gives 60 and false.
    val hasMore get() = page * pageSize < total

    companion object {
        fun <T> parse(json: JSONObject?, itemParser: (JSONObject) -> T) = PagedResult(
            JsonUtils.getArray(json, "items").map(itemParser),
            JsonUtils.getInt(json, "page", 1),
            JsonUtils.getInt(json, "page_size"),
            JsonUtils.getInt(json, "total"),
        )
    }
}
