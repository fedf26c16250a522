// Stand-in for the app's backend, which can't be had here: serves the endpoints the app calls under
// /app from the in-memory Store, on 127.0.0.1. The data file is the constructor's argument, else the
// system property "stub.data", else stubs/data.json. Run alone: `stub.StubBackendKt <port> [data file]`.
// Every call but the guest sign-in, client config, legal texts, version check and package download
// needs "Authorization: Bearer <token>".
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
    private val store = Store(JSONObject(
        (dataFile ?: System.getProperty("stub.data")?.let(::File) ?: File("stubs/data.json")).readText()
    ))
    private var server: HttpServer? = null

    val url: String get() = "http://127.0.0.1:${requireNotNull(server).address.port}"

    /** Port 0 takes a free port. Requests are handled one at a time, so the store needs no locks. */
    fun start(port: Int = 0): StubBackend {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/app/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val parts = exchange.requestURI.path.removePrefix("/app/").trim('/').split('/')
            if (exchange.requestMethod == "GET" && parts.size == 3 && parts[0] == "version" && parts[1] == "package") {
                val size = store.packageSize(parts[2]) ?: fail(40401, 404, "安装包不存在")
                exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
                exchange.sendResponseHeaders(200, size.toLong())
                exchange.responseBody.use { out -> out.write(ByteArray(size) { (it % 251).toByte() }) }
                return
            }
            val text = exchange.requestBody.bufferedReader().use { it.readText() }
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            val data = route(exchange, "${exchange.requestMethod} ${parts.joinToString("/")}", parts, body)
            send(exchange, 200, JSONObject().put("code", 0).put("message", "").put("data", data ?: JSONObject.NULL))
        } catch (e: ApiError) {
            send(exchange, e.status, JSONObject().put("code", e.code).put("message", e.message))
        } catch (e: JSONException) {
            send(exchange, 400, JSONObject().put("code", 40001).put("message", "请求格式错误"))
        } catch (e: Exception) {
            send(exchange, 500, JSONObject().put("code", 50000).put("message", "服务异常：$e"))
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange, call: String, parts: List<String>, body: JSONObject): Any? {
        val params = Params(exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        })
        // The client's config, legal texts and version check are public, as the guest sign-in.
        when (call) {
            "POST auth/guest" -> return store.guest()
            "GET config/client" -> return store.clientConfig()
            "GET legal" -> return store.legal()
            "GET version/check" -> return store.versionCheck(params, exchange.requestHeaders.getFirst("Host") ?: url.removePrefix("http://"))
        }
        val user = store.userFor(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())
        val id = parts.getOrElse(1) { "" }
        return when (call) {
            "GET user/profile" -> store.profile(user)
            "GET reading/recommendations" -> store.recommendations(user, params)
            "GET reading/categories" -> store.categories()
            "GET reading" -> store.searchReadings(user, params)
            "GET reading/$id" -> store.readingDetail(user, id)
            "GET reading/$id/next" -> store.nextReading(user, id)
            "POST reading/$id/read-claim" -> store.claimRead(user, id, body)
            "POST reading/$id/like" -> store.like(user, id, true)
            "DELETE reading/$id/like" -> store.like(user, id, false)
            "GET banners" -> store.banners()
            "GET banners/$id" -> store.banner(id)
            "GET notifications" -> store.notifications(user, params)
            "GET notifications/unread" -> store.unreadCount(user)
            "GET notifications/$id" -> store.notificationDetail(user, id)
            "POST notifications/$id/read" -> store.markNotificationRead(user, id)
            "GET messages" -> store.messages(user, params)
            "GET messages/$id" -> store.messageDetail(user, id)
            "GET ads/config" -> store.adsConfig()
            "GET ads/reward-box" -> store.rewardBox(user)
            "GET ads/reward-status" -> store.rewardStatus(user, params)
            "GET ads/watch-history" -> store.watchHistory(user, params)
            "GET wallet" -> store.wallet(user)
            "GET wallet/transactions" -> store.transactions(user, params)
            "GET wallet/transactions/${parts.getOrElse(2) { "" }}" -> store.transaction(user, parts[2])
            "GET wechat/bind" -> store.wechatStatus(user)
            "DELETE wechat/bind" -> store.unbindWechat(user)
            "PUT wechat/bind" -> store.bindWechat(user, body)
            "GET leaderboard" -> store.leaderboard(user, params)
            else -> fail(40401, 404, "接口不存在")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Starts the stand-in backend on the port of args[0] (default 8080), with the data file of args[1] if given, and blocks. */
fun main(args: Array<String>) {
    val backend = StubBackend(args.getOrNull(1)?.let(::File)).start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Stub backend at ${backend.url}")
    Thread.currentThread().join()
}
