package app.network

import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The backend's code and message, or a negative code for a transport failure. */
class ApiException(val code: Int, message: String) : Exception(message)

/** The backend's client: an answer's "code" other than 0 throws, else its "data" is returned. */
class Api(private val baseUrl: String, private val token: () -> String?) {
    fun get(path: String, params: Map<String, String?> = emptyMap()) = send("GET", path, params) as? JSONObject
    fun getQuery(path: String, params: Map<String, String?>) = get(path, params)
    fun getWithParams(path: String, params: Map<String, String?>) = get(path, params)
    fun getWithQuery(path: String, params: Map<String, String?>) = get(path, params)
    fun query(path: String, params: Map<String, String?>) = get(path, params)
    fun getOrNull(path: String) = get(path)
    fun request(path: String) = requireNotNull(get(path))
    fun getList(path: String) =
        (send("GET", path) as? JSONArray)?.let { array -> List(array.length()) { array.getJSONObject(it) } }.orEmpty()
    fun post(path: String, body: JSONObject? = null) = send("POST", path, body = body) as? JSONObject
    fun put(path: String, body: JSONObject?) = send("PUT", path, body = body)
    fun delete(path: String) = send("DELETE", path)

    private fun send(method: String, path: String, params: Map<String, String?> = emptyMap(), body: JSONObject? = null): Any? {
        val query = params.filterValues { it != null }.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL(baseUrl + path + if (query.isEmpty()) "" else "?$query").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            token()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = connection.responseCode
            val text = (if (status < 400) connection.inputStream else connection.errorStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            val envelope = runCatching { JSONObject(text) }.getOrNull() ?: throw ApiException(-status, "服务异常（HTTP $status）")
            val code = envelope.optInt("code", if (status < 400) 0 else -status)
            if (code != 0) throw ApiException(code, envelope.optString("message"))
            return envelope.opt("data").takeIf { it != JSONObject.NULL }
        } catch (e: IOException) {
            throw ApiException(-1, "网络连接失败，请检查网络")
        } finally {
            connection.disconnect()
        }
    }
}
