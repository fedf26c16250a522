/*
 * Parses an update check; the release comes from a nested object when one is present.
 */
package app.model

import org.json.JSONObject

data class VersionCheck(val hasUpdate: Boolean, val release: Release?) {
    data class Release(val versionCode: Int, val versionName: String, val notes: List<String>, val url: String, val forced: Boolean)

    companion object {
        fun parse(json: JSONObject?): VersionCheck {
            val release = json?.optJSONObject("release")?.let {
                Release(
                    it.optInt("version_code"),
                    JsonUtils.getString(it, "version_name"),
                    JsonUtils.getStrings(it, "notes"),
                    JsonUtils.getString(it, "url"),
                    it.optBoolean("forced"),
                )
            }
            // has_update alone isn't enough: without a release object hasUpdate is false, so a
            // true hasUpdate always comes with a release.
            return VersionCheck(JsonUtils.getBoolean(json, "has_update") && release != null, release)
        }
    }
}
