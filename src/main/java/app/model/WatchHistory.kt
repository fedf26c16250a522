package app.model

import app.content.WatchRecord
import org.json.JSONObject

data class WatchHistory(
    val items: List<WatchRecord>,
    val page: Int,
    val hasMore: Boolean,
) {
    companion object {
        fun parse(json: JSONObject?, itemParser: (JSONObject) -> WatchRecord): WatchHistory {
            val source = json ?: JSONObject()
            return WatchHistory(
                items = JsonUtils.getArray(source, "items").map(itemParser),
                page = JsonUtils.getInt(source, "page", 1),
                hasMore = JsonUtils.getBoolean(source, "has_more", false),
            )
        }
    }
}
