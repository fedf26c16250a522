package app.model

import org.json.JSONObject

data class ReadingPage(
    val items: List<Reading>,
    val page: Int,
    val pageSize: Int,
    val total: Int,
) {
    companion object {
        val parser = PageParser

        object PageParser {
            /** The same body as a PagedResult of readings. */
            fun parse(json: JSONObject?, itemParser: (JSONObject) -> Reading): ReadingPage =
                PagedResult.parser.parse(json, itemParser).let { ReadingPage(it.items, it.page, it.pageSize, it.total) }
        }
    }
}
