/*
 * Reads fields from org.json objects without throwing, and lets every Parser accept a null body.
 */
package app.model

import org.json.JSONObject

/** Lenient readers: a missing object, an absent key or a JSON null gives the default. */
object JsonUtils {
    /**
     * Null when the text isn't a JSON object.
     */
    fun parseObject(text: String) = runCatching { JSONObject(text) }.getOrNull()

    /**
     * Non-object elements are dropped, so an array of mixed entries keeps only its objects.
     */
    fun getArray(json: JSONObject?, key: String) =
        json?.optJSONArray(key)?.let { array -> (0 until array.length()).mapNotNull { array.optJSONObject(it) } }.orEmpty()

    fun getStrings(json: JSONObject?, key: String): List<String> =
        json?.optJSONArray(key)?.let { array -> List(array.length()) { array.optString(it) } }.orEmpty()

    /** optString would read a JSON null as "null". */
    fun getStringOrNull(json: JSONObject?, key: String) = if (json == null || json.isNull(key)) null else json.optString(key)

    /**
     * Null and absent both become the empty string.
     */
    fun getString(json: JSONObject?, key: String) = getStringOrNull(json, key).orEmpty()

    /** A blank value also reads as null. */
    fun getNullableString(json: JSONObject?, key: String) = getStringOrNull(json, key)?.ifBlank { null }

    fun getObjectOrNull(json: JSONObject?, key: String) = json?.optJSONObject(key)

    /**
     * The default covers a null object, an absent key and a value that can't be read as a number.
     */
    fun getInt(json: JSONObject?, key: String, default: Int = 0) = json?.optInt(key, default) ?: default

    fun getBoolean(json: JSONObject?, key: String) = json?.optBoolean(key) ?: false
}

/** A null body parses like an empty object. */
fun interface Parser<T> {
    fun parseJson(json: JSONObject): T

    /**
     * Any Parser built from a lambda accepts a null body and parses it as an empty object.
     */
    fun parse(json: JSONObject?): T = parseJson(json ?: JSONObject())
}
