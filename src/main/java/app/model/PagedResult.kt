package app.model

import org.json.JSONObject

data class PagedResult<T>(
    val items: List<T>,
    val page: Int,
    val pageSize: Int,
    val total: Int,
) {
    /** True while the pages up to this one hold fewer items than total. */
    val hasMore: Boolean get() = page * pageSize < total

    companion object {
        val parser = PageParser

        object PageParser {
            fun <T> parse(json: JSONObject?, itemParser: (JSONObject) -> T): PagedResult<T> {
                val source = json ?: JSONObject()
                return PagedResult(
                    items = JsonUtils.getArray(source, "items").map(itemParser),
                    page = JsonUtils.getInt(source, "page", 1),
                    pageSize = JsonUtils.getInt(source, "page_size", 0),
                    total = JsonUtils.getInt(source, "total", 0),
                )
            }
        }
    }
}
