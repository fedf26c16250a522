package app.model

import org.json.JSONObject

/** Lenient readers: an absent key or a JSON null gives the default. */
object JsonUtils {
    fun parseObject(text: String): JSONObject? = runCatching { JSONObject(text) }.getOrNull()

    /** The objects of the array under key; a missing array, or entries that are not objects, are skipped. */
    fun getArray(json: JSONObject?, key: String): List<JSONObject> {
        val array = json?.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** The strings of the array under key; a missing array gives none. */
    fun getStrings(json: JSONObject?, key: String): List<String> {
        val array = json?.optJSONArray(key) ?: return emptyList()
        return List(array.length()) { array.optString(it) }
    }

    fun getStringOrNull(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.optString(key)

    /** Like getStringOrNull, but a blank value also reads as null. */
    fun getNullableString(json: JSONObject, key: String): String? = getStringOrNull(json, key)?.takeIf { it.isNotBlank() }

    fun getObjectOrNull(json: JSONObject, key: String): JSONObject? = json.optJSONObject(key)

    fun getInt(json: JSONObject, key: String, default: Int): Int = if (json.isNull(key)) default else json.optInt(key, default)

    fun getLong(json: JSONObject, key: String, default: Long): Long = if (json.isNull(key)) default else json.optLong(key, default)

    fun getBoolean(json: JSONObject, key: String, default: Boolean): Boolean =
        if (json.isNull(key)) default else json.optBoolean(key, default)
}

/** The parser form the repositories call: a null body parses like an empty object. */
fun interface Parser<T> {
    fun parseJson(json: JSONObject): T

    fun parse(json: JSONObject?): T = parseJson(json ?: JSONObject())
}
