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
            fun parse(json: JSONObject?, itemParser: (JSONObject) -> Reading): ReadingPage {
                val source = json ?: JSONObject()
                return ReadingPage(
                    items = JsonUtils.getArray(source, "items").map(itemParser),
                    page = JsonUtils.getInt(source, "page", 1),
                    pageSize = JsonUtils.getInt(source, "page_size", 0),
                    total = JsonUtils.getInt(source, "total", 0),
                )
            }
        }
    }
}
