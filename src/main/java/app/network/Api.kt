/*
 * Sends JSON requests to the backend over HttpURLConnection and unwraps the response envelope.
 * Every call goes through send, which adds the bearer token when there is one and writes any body.
 * It then reads the response or error stream and throws ApiException for a non-zero code, an
 * unparseable body or an IO failure. Otherwise it returns data, which is null when data is absent
 * or JSON null. The typed helpers cast the result and give null or empty on a type mismatch. Calls
 * block the calling thread.
 */
package app.network

import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The backend's code and message, or a negative code for a transport failure. */
class ApiException(val code: Int, message: String) : Exception(message)

/** The backend's client: a "code" other than 0 throws, else "data" is returned. */
class Api(private val baseUrl: String, private val token: () -> String?) {
    fun get(path: String, params: Map<String, String?> = emptyMap()): JSONObject? {
        // Null values are dropped from the query; values are URL-encoded, and keys are used as
        // given.
        val query = params.filterValues { it != null }.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        return send("GET", if (query.isEmpty()) path else "$path?$query") as? JSONObject
    }
    fun getList(path: String) = (send("GET", path) as? JSONArray)?.let { array -> List(array.length()) { array.getJSONObject(it) } }.orEmpty()
    fun post(path: String, body: JSONObject? = null) = send("POST", path, body) as? JSONObject
    fun put(path: String, body: JSONObject?) = send("PUT", path, body)
    fun delete(path: String) = send("DELETE", path)

    private fun send(method: String, path: String, body: JSONObject? = null) = with(URL(baseUrl + path).openConnection() as HttpURLConnection) {
        try {
            requestMethod = method
            connectTimeout = 10_000
            readTimeout = 15_000
            token()?.let { setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = responseCode
            val text = (if (status < 400) inputStream else errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            // A body that isn't JSON fails with the negated HTTP status, so a 502 page gives -502.
            val envelope = runCatching { JSONObject(text) }.getOrNull() ?: throw ApiException(-status, "服务异常（HTTP $status）")
            // With no code field, a status below 400 counts as success, and a 404 becomes -404.
            val code = envelope.optInt("code", if (status < 400) 0 else -status)
            if (code != 0) throw ApiException(code, envelope.optString("message"))
            envelope.opt("data").takeIf { it != JSONObject.NULL }
        } catch (e: IOException) {
            throw ApiException(-1, "网络连接失败，请检查网络")
        } finally {
            disconnect()
        }
    }
}
