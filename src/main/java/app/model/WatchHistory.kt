package app.model

import app.content.WatchRecord
import org.json.JSONObject

data class WatchHistory(val items: List<WatchRecord>, val hasMore: Boolean) {
    companion object {
        fun parse(json: JSONObject?, itemParser: (JSONObject) -> WatchRecord) =
            WatchHistory(JsonUtils.getArray(json, "items").map(itemParser), JsonUtils.getBoolean(json, "has_more"))
    }
}
