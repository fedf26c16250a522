// Stand-in for the app's backend: serves the Store under /app on 127.0.0.1, its data from the given file,
// else -Dstub.data, else stubs/data.json.
package stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubBackend(dataFile: File? = null) {
    private val store = Store(JSONObject((dataFile ?: File(System.getProperty("stub.data") ?: "stubs/data.json")).readText()))
    private lateinit var server: HttpServer

    val url get() = "http://127.0.0.1:${server.address.port}"

    /** Port 0 takes a free port. Requests are handled one at a time, so the store needs no locks. */
    fun start(port: Int = 0) = apply {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/app/", ::handle)
            start()
        }
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        try {
            val parts = exchange.requestURI.path.removePrefix("/app/").trim('/').split('/')
            val call = "${exchange.requestMethod} ${parts.joinToString("/")}"
            if (call.startsWith("GET version/package/")) {
                val size = store.packageSize(parts[2]) ?: fail(40401, 404, "安装包不存在")
                // The download returns only zero bytes of the stored size for the named package,
                // so a client gets the right length but no real archive contents.
                return send(exchange, 200, "application/vnd.android.package-archive", ByteArray(size))
            }
            val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }.filterValues { it.isNotBlank() }
            val body = JSONObject(exchange.requestBody.bufferedReader().readText().ifBlank { "{}" })
            val headers = exchange.requestHeaders
            val data = store.route(call, parts, params, body, headers.getFirst("Authorization")?.removePrefix("Bearer ")?.trim(), headers.getFirst("Host"))
            send(exchange, 200, 0, "", data ?: JSONObject.NULL)
        } catch (e: ApiError) {
            send(exchange, e.status, e.code, e.message)
        } catch (e: JSONException) {
            send(exchange, 400, 40001, "请求格式错误")
        } catch (e: Exception) {
            send(exchange, 500, 50000, "服务异常：$e")
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, code: Int, message: String?, data: Any? = null) = send(
        exchange, status, "application/json; charset=utf-8",
        JSONObject().put("code", code).put("message", message).put("data", data).toString().toByteArray(),
    )

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    println("Stub backend at ${StubBackend(args.getOrNull(1)?.let(::File)).start(args.getOrNull(0)?.toInt() ?: 8080).url}")
    Thread.currentThread().join()
}
