package app.model

import org.json.JSONObject

data class NotificationCategory(val code: String, val name: String)

data class NotificationPage(
    val items: List<NotificationItem>,
    val total: Int,
    val page: Int,
    val pageSize: Int,
    val pages: Int,
    val categories: List<NotificationCategory>,
) {
    companion object {
        fun parse(json: JSONObject?, itemParser: (JSONObject) -> NotificationItem) = NotificationPage(
            JsonUtils.getArray(json, "items").map(itemParser),
            JsonUtils.getInt(json, "total"),
            JsonUtils.getInt(json, "page", 1),
            JsonUtils.getInt(json, "page_size"),
            JsonUtils.getInt(json, "pages"),
            JsonUtils.getArray(json, "categories").map {
                NotificationCategory(JsonUtils.getString(it, "code"), JsonUtils.getString(it, "name"))
            },
        )
    }
}
