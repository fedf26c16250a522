package app.model

import org.json.JSONObject

data class NotificationPage(
    val items: List<NotificationItem>,
    val total: Int,
    val page: Int,
    val pageSize: Int,
    val pages: Int,
    val categories: List<NotificationCategory>,
) {
    companion object {
        fun parse(json: JSONObject?, itemParser: (JSONObject) -> NotificationItem): NotificationPage {
            val source = json ?: JSONObject()
            return NotificationPage(
                items = JsonUtils.getArray(source, "items").map(itemParser),
                total = JsonUtils.getInt(source, "total", 0),
                page = JsonUtils.getInt(source, "page", 1),
                pageSize = JsonUtils.getInt(source, "page_size", 0),
                pages = JsonUtils.getInt(source, "pages", 0),
                categories = JsonUtils.getArray(source, "categories").map {
                    NotificationCategory(JsonUtils.getStringOrNull(it, "code").orEmpty(), JsonUtils.getStringOrNull(it, "name").orEmpty())
                },
            )
        }
    }
}
