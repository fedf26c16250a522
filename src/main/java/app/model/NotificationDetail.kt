package app.model

import org.json.JSONObject

data class NotificationDetail(
    val id: String,
    val title: String,
    val content: String,
    val publishedAt: String?,
    val readAt: String?,
) {
    companion object {
        /** A null body gives no detail. */
        fun fromJson(json: JSONObject?): NotificationDetail? = json?.let {
            NotificationDetail(
                id = JsonUtils.getStringOrNull(it, "id").orEmpty(),
                title = JsonUtils.getStringOrNull(it, "title").orEmpty(),
                content = JsonUtils.getStringOrNull(it, "content").orEmpty(),
                publishedAt = JsonUtils.getNullableString(it, "published_at"),
                readAt = JsonUtils.getNullableString(it, "read_at"),
            )
        }
    }
}
