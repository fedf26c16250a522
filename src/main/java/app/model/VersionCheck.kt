package app.model

import org.json.JSONObject

data class VersionCheck(
    val hasUpdate: Boolean,
    val release: Release?,
) {
    data class Release(
        val versionCode: Int,
        val versionName: String,
        val notes: List<String>,
        val url: String,
        val forced: Boolean,
    )

    companion object {
        fun parse(json: JSONObject?): VersionCheck {
            val release = json?.optJSONObject("release")?.let {
                Release(
                    versionCode = JsonUtils.getInt(it, "version_code", 0),
                    versionName = JsonUtils.getStringOrNull(it, "version_name").orEmpty(),
                    notes = JsonUtils.getStrings(it, "notes"),
                    url = JsonUtils.getStringOrNull(it, "url").orEmpty(),
                    forced = JsonUtils.getBoolean(it, "forced", false),
                )
            }
            return VersionCheck(hasUpdate = json?.let { JsonUtils.getBoolean(it, "has_update", false) } == true && release != null, release = release)
        }
    }
}
