/*
 * Wraps a JSON object as a read-only view whose lookups fall back to defaults instead of throwing.
 * node walks nested objects, and the named helpers are shortcuts into fixed sections. LocalConfig
 * supplies an empty view until a provider sets one.
 */
package app.ui.locals

import androidx.compose.runtime.staticCompositionLocalOf
import app.model.JsonUtils
import org.json.JSONObject

/** The "ui" section of /app/config/client or a node in it; missing keys read as empty, "", 0 or false. */
class UiConfig(private val json: JSONObject = JSONObject()) {
    /**
     * A step whose key is absent or does not hold an object becomes an empty object. So
     * node("nav_bars", "x") with no nav_bars key still returns a usable UiConfig.
     */
    fun node(vararg path: String) = UiConfig(path.fold(json) { obj, key -> obj.optJSONObject(key) ?: JSONObject() })

    fun nodes(key: String) = JsonUtils.getArray(json, key).map(::UiConfig)

    fun navBar(id: String) = node("nav_bars", id)

    /**
     * Unlike navBar, this returns the list of entries under app_bars.id rather than a single node.
     */
    fun appBar(id: String) = node("app_bars").nodes(id)

    fun section(id: String) = node("sections", id)

    fun page(id: String) = node("pages", id)

    fun tokens() = node("tokens")

    val shapes get() = node("shapes")

    val spec get() = node("spec")

    val key get() = string("key")

    fun title() = string("title")

    fun subtitle() = string("subtitle").ifEmpty { null }

    fun string(key: String) = JsonUtils.getString(json, key)

    fun dimension(key: String, default: Float = 0f) = json.optDouble(key, default.toDouble()).toFloat()

    fun isEnabled(key: String) = json.optBoolean(key)

    fun list(key: String) = JsonUtils.getStrings(json, key)
}

val LocalConfig = staticCompositionLocalOf { UiConfig() }
