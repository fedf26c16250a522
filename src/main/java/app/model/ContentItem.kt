/*
 * Maps one legal text entry from JSON; unlike key and title, a missing or null content becomes an
 * empty string.
 */
package app.model

import org.json.JSONObject

/** A legal text of /app/legal. */
data class ContentItem(val key: String, val title: String, val content: String) {
    companion object {
        /** key and title are required: one broken item fails the list. */
        fun fromJson(json: JSONObject) = ContentItem(json.getString("key"), json.getString("title"), JsonUtils.getString(json, "content"))
    }
}
