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
        /** A message of /app/messages; read_at decides the read label as for personal notifications. */
        fun fromJson(json: JSONObject): NotificationItem = NotificationItem(
            JsonUtils.getStringOrNull(json, "id").orEmpty(),
            JsonUtils.getStringOrNull(json, "category_code").orEmpty(),
            JsonUtils.getStringOrNull(json, "category_name").orEmpty(),
            JsonUtils.getStringOrNull(json, "title").orEmpty(),
            if (json.isNull("read_at")) "未读" else "已读",
            JsonUtils.getBoolean(json, "pinned", false),
            JsonUtils.getStringOrNull(json, "published_at").orEmpty(),
        )
    }
}
