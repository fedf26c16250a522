package app.model

import org.json.JSONObject

/** A legal text of /app/legal, such as the privacy policy (key "privacy"). */
data class ContentItem(
    val key: String,
    val title: String,
    val content: String,
) {
    companion object {
        /** key and title are required, so one broken item fails the whole list. */
        fun fromJson(json: JSONObject): ContentItem = ContentItem(
            key = json.getString("key"),
            title = json.getString("title"),
            content = JsonUtils.getStringOrNull(json, "content").orEmpty(),
        )
    }
}
