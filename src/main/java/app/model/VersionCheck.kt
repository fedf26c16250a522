package app.model

import org.json.JSONObject

data class VersionCheck(val hasUpdate: Boolean, val release: Release?) {
    data class Release(val versionCode: Int, val versionName: String, val notes: List<String>, val url: String, val forced: Boolean)

    companion object {
        fun parse(json: JSONObject?): VersionCheck {
            val release = JsonUtils.getObjectOrNull(json, "release")?.let {
                Release(
                    JsonUtils.getInt(it, "version_code"),
                    JsonUtils.getString(it, "version_name"),
                    JsonUtils.getStrings(it, "notes"),
                    JsonUtils.getString(it, "url"),
                    JsonUtils.getBoolean(it, "forced"),
                )
            }
            return VersionCheck(JsonUtils.getBoolean(json, "has_update") && release != null, release)
        }
    }
}
