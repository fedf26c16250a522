package app.model

import org.json.JSONObject

data class NotificationDetail(val id: String, val publishedAt: String?, val readAt: String?) {
    companion object {
        fun fromJson(json: JSONObject?) = json?.let {
            NotificationDetail(JsonUtils.getString(it, "id"), JsonUtils.getNullableString(it, "published_at"), JsonUtils.getNullableString(it, "read_at"))
        }
    }
}
