package app.ui.locals

import androidx.compose.runtime.staticCompositionLocalOf
import app.model.JsonUtils
import org.json.JSONObject

/**
 * Server-driven UI config: the "ui" section of /app/config/client, or any object inside it. Every
 * lookup returns a value for missing keys (an empty config, "", 0, false or an empty list), so a
 * partial config still renders.
 */
class UiConfig(private val json: JSONObject) {
    /** The object at the end of path; empty when any step is missing. */
    fun node(vararg path: String): UiConfig =
        UiConfig(path.fold(json) { obj, key -> obj.optJSONObject(key) ?: JSONObject() })

    /** The objects of the array under key, in order. */
    fun nodes(key: String): List<UiConfig> = JsonUtils.getArray(json, key).map(::UiConfig)

    fun navBar(id: String): UiConfig = node("nav_bars", id)

    fun appBar(id: String): List<UiConfig> = node("app_bars").nodes(id)

    fun section(id: String): UiConfig = node("sections", id)

    fun page(id: String): UiConfig = node("pages", id)

    fun tokens(): UiConfig = node("tokens")

    val shapes: UiConfig get() = node("shapes")

    val spec: UiConfig get() = node("spec")

    val key: String get() = string("key")

    fun title(): String = string("title")

    fun subtitle(): String? = string("subtitle").ifEmpty { null }

    fun string(key: String): String = if (json.isNull(key)) "" else json.optString(key)

    fun text(key: String): String = string(key)

    fun number(key: String): Float = json.optDouble(key, 0.0).toFloat()

    fun radius(key: String): Float = number(key)

    fun dimension(key: String, default: Float = 0f): Float = json.optDouble(key, default.toDouble()).toFloat()

    fun isEnabled(key: String): Boolean = json.optBoolean(key)

    fun isTrue(key: String): Boolean = json.optBoolean(key)

    fun list(key: String): List<String> = JsonUtils.getStrings(json, key)
}

val LocalConfig = staticCompositionLocalOf { UiConfig(JSONObject()) }
