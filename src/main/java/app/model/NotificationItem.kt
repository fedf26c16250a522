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
        /** A message of /app/messages. */
        fun fromJson(json: JSONObject) = NotificationItem(
            JsonUtils.getString(json, "id"),
            JsonUtils.getString(json, "category_code"),
            JsonUtils.getString(json, "category_name"),
            JsonUtils.getString(json, "title"),
            if (json.isNull("read_at")) "未读" else "已读",
            JsonUtils.getBoolean(json, "pinned"),
            JsonUtils.getString(json, "published_at"),
        )
    }
}
