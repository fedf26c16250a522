/*
 * Parses the notification list with its paging and categories, and a single notification's detail;
 * every field tolerates missing keys.
 */
package app.model

import org.json.JSONObject

data class NotificationItem(
    val id: String,
    val categoryCode: String,
    val categoryName: String,
    val title: String,
    val readState: String,
    val pinned: Boolean,
    val publishedAt: String,
) {
    companion object {
        /**
         * readState holds a label derived from read_at, not read directly: a missing or null
         * read_at gives the unread label, and any other value gives the read label.
         */
        fun fromJson(json: JSONObject) = NotificationItem(
            JsonUtils.getString(json, "id"),
            JsonUtils.getString(json, "category_code"),
            JsonUtils.getString(json, "category_name"),
            JsonUtils.getString(json, "title"),
            if (json.isNull("read_at")) "未读" else "已读",
            json.optBoolean("pinned"),
            JsonUtils.getString(json, "published_at"),
        )
    }
}

data class NotificationDetail(val id: String, val publishedAt: String?, val readAt: String?) {
    companion object {
        /**
         * A null body gives a null detail, not an empty one.
         */
        fun fromJson(json: JSONObject?) = json?.let {
            NotificationDetail(JsonUtils.getString(it, "id"), JsonUtils.getNullableString(it, "published_at"), JsonUtils.getNullableString(it, "read_at"))
        }
    }
}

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
        /**
         * page defaults to 1 and the counts to 0; categories come only from the object entries of
         * the categories array.
         */
        fun parse(json: JSONObject?, itemParser: (JSONObject) -> NotificationItem) = NotificationPage(
            JsonUtils.getArray(json, "items").map(itemParser),
            JsonUtils.getInt(json, "total"),
            JsonUtils.getInt(json, "page", 1),
            JsonUtils.getInt(json, "page_size"),
            JsonUtils.getInt(json, "pages"),
            JsonUtils.getArray(json, "categories").map { NotificationCategory(JsonUtils.getString(it, "code"), JsonUtils.getString(it, "name")) },
        )
    }
}
