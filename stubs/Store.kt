// Stand-in for the app's backend: the in-memory store and the work behind each endpoint.
// Times are Beijing time; the data file gives them as "days_ago" and "time".
// Error codes: 10001 not signed in, 20003 leaderboard denied, 20005 WeChat login disabled,
// 30001 leaderboard snapshot gone, 40001 bad parameter or read token, 40401 not found.
package stub

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONObject.NULL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME
import java.time.temporal.ChronoUnit
import java.util.UUID

class ApiError(val code: Int, val status: Int, message: String) : Exception(message)

fun fail(code: Int, status: Int, message: String): Nothing = throw ApiError(code, status, message)

private fun bad(name: String): Nothing = fail(40001, 400, "参数错误：$name")

private val BEIJING = ZoneOffset.ofHours(8)

fun today() = LocalDate.now(BEIJING)

private fun now() = OffsetDateTime.now(BEIJING).truncatedTo(ChronoUnit.SECONDS)

private fun iso(time: OffsetDateTime) = time.format(ISO_OFFSET_DATE_TIME)

/** The record's day ("days_ago") and time of day ("time", default 09:00), never later than now. */
private fun timeOf(json: JSONObject) =
    iso(minOf(today().minusDays(json.optLong("days_ago")).atTime(LocalTime.parse(json.optString("time", "09:00"))).atOffset(BEIJING), now()))

private fun JSONObject.isToday(key: String) = OffsetDateTime.parse(getString(key)).toLocalDate() == today()

private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

private fun JSONObject.uid() = getString("id")

private fun JSONObject.isOf(user: JSONObject) = getString("user_id") == user.uid()

private fun List<JSONObject>.byId(id: String) = find { it.uid() == id } ?: fail(40401, 404, "内容不存在")

/** Query parameters, blank ones left out. */
typealias Params = Map<String, String>

private fun Params.int(name: String, default: Int, max: Int = Int.MAX_VALUE) =
    get(name)?.let { it.toIntOrNull()?.takeIf { n -> n in 1..max } ?: bad(name) } ?: default

class Store(private val data: JSONObject) {
    /** A signed-in user's request; id is its path's second part. */
    private class Call(val user: JSONObject, val params: Params, val body: JSONObject, val id: String) {
        val key = "${user.uid()}/$id"
    }

    private class Snapshot(val json: JSONObject, val entries: List<JSONObject>, val scores: Map<String, Long>)

    private fun list(key: String, time: String? = null) =
        data.getJSONArray(key).objects().onEach { if (time != null) it.put(time, timeOf(it)) }.toMutableList()

    private val users = list("users")
    private val readings = list("readings", "published_at")
    private val likes = mutableSetOf<String>()
    private val readTokens = mutableMapOf<String, String>()
    private val claims = mutableSetOf<String>()
    private val txs = list("transactions", "created_at")
    private val notifications = list("notifications", "created_at")
    private val messages = list("messages", "published_at")

    /** When a user read a notification or message, by "<user id>/<id>". */
    private val reads = notifications.filter { it.optBoolean("read") }
        .associate { "${it.getString("user_id")}/${it.uid()}" to it.getString("created_at") }.toMutableMap()
    private val ads = data.getJSONObject("ads")
    private val watches = list("watches", "started_at")
    private val client = data.getJSONObject("client")
    private val release = data.getJSONObject("release")
    private val board = data.getJSONObject("leaderboard")
    private val results = list("results")
    private val snapshots = mutableMapOf<String, Snapshot>()
    private var lastSnapshot = 0L

    /** Answers a call such as "GET reading/r1"; all but the first four need a user's token. */
    fun route(call: String, parts: List<String>, params: Params, body: JSONObject, token: String?, host: String): Any? {
        when (call) {
            "POST auth/guest" -> return guest()
            "GET config/client" -> return client
            "GET legal" -> return JSONObject().put("items", data.getJSONArray("legal"))
            "GET version/check" -> return versionCheck(params, host)
        }
        val user = users.find { it.optString("token") == token } ?: fail(10001, 401, "请先登录")
        return with(Call(user, params, body, parts.getOrElse(1) { "" })) {
            when (call) {
                "GET user/profile" -> JSONObject(user, arrayOf("id", "name", "avatar", "status", "role", "risk_info", "verification", "new_user_reward"))
                    .put("wechat", user.optJSONObject("wechat")?.let { JSONObject(it, arrayOf("nickname")) })
                "GET reading/recommendations" -> page(sorted(readings.filter { it.optBoolean("recommended") }), 10) { readingJson(it) }
                "GET reading/categories" -> data.getJSONArray("categories")
                "GET reading" -> searchReadings()
                "GET reading/$id" -> readingDetail()
                "GET reading/$id/next" -> readings.getOrNull(readings.indexOf(readings.byId(id)) + 1)?.let { readingJson(it) }
                "POST reading/$id/read-claim" -> claimRead()
                "POST reading/$id/like" -> like(true)
                "DELETE reading/$id/like" -> like(false)
                "GET banners" -> data.getJSONArray("banners")
                "GET banners/$id" -> data.getJSONArray("banners").objects().byId(id)
                "GET notifications" -> notifications()
                "GET notifications/unread" -> JSONObject().put("count", (personal() + messages).count { readAt(it) == NULL })
                "GET notifications/$id" -> personal().byId(id).let { JSONObject(it, arrayOf("id", "title", "content", "created_at")).put("read_at", readAt(it)) }
                "POST notifications/$id/read" -> JSONObject().put("id", personal().byId(id).uid()).put("read_at", reads.getOrPut(key) { iso(now()) })
                "GET messages" -> messages()
                "GET messages/$id" -> JSONObject(messages.byId(id), arrayOf("id", "title", "content", "published_at"))
                    .put("read_at", reads.getOrPut(key) { iso(now()) })
                "GET ads/config" -> ads
                "GET ads/reward-box" -> rewardBox()
                "GET ads/reward-status" -> watchesOf(user).byId(params["event_id"] ?: bad("event_id"))
                    .let { JSONObject(it, arrayOf("status", "wallet_amount")).put("event_id", it.uid()) }
                "GET ads/watch-history" -> watchHistory()
                "GET wallet" -> wallet(user)
                "GET wallet/transactions" -> page(ledger().filter { matches(it, "type", "reason") })
                "GET wallet/transactions/${parts.getOrElse(2) { "" }}" -> ledger().byId(parts[2])
                "GET wechat/bind" -> wechatStatus(user)
                "DELETE wechat/bind" -> wechatStatus(user.apply { remove("wechat") })
                "PUT wechat/bind" -> bindWechat()
                "GET leaderboard" -> leaderboard()
                else -> fail(40401, 404, "接口不存在")
            }
        }
    }

    fun packageSize(versionCode: String) = release.getInt("size").takeIf { versionCode == release.getInt("version_code").toString() }

    private fun guest(): JSONObject {
        val id = ((users.maxOfOrNull { it.uid().toIntOrNull() ?: 0 } ?: 0) + 1).toString()
        val token = "guest-" + UUID.randomUUID()
        users += JSONObject().put("id", id).put("token", token).put("name", "游客$id").put("status", "ACTIVE")
            .put("role", JSONObject().put("name", "GUEST").put("enabled", false))
        return JSONObject().put("token", token).put("user_id", id)
    }

    private fun versionCheck(params: Params, host: String): JSONObject {
        val code = release.getInt("version_code")
        return JSONObject().put("has_update", code > (params["version_code"]?.toIntOrNull() ?: bad("version_code"))).put(
            "release",
            JSONObject(release, arrayOf("version_code", "version_name", "notes", "forced")).put("url", "http://$host/app/version/package/$code"),
        )
    }

    /** The item has the value of each of these filters that the call gives. */
    private fun Call.matches(item: JSONObject, vararg filters: String) = filters.all { params[it] == null || params[it] == item.optString(it) }

    private fun Call.page(list: List<JSONObject>, defaultSize: Int = 20, item: (JSONObject) -> Any = { it }): JSONObject {
        val page = params.int("page", 1)
        val size = params.int("page_size", defaultSize, 100)
        return JSONObject().put("items", JSONArray(list.drop((page - 1) * size).take(size).map(item)))
            .put("page", page).put("page_size", size).put("total", list.size)
    }

    private fun Call.readingJson(reading: JSONObject) =
        JSONObject(reading, arrayOf("id", "title", "summary", "category_id", "like_count", "published_at"))
            .put("liked", "${user.uid()}/${reading.uid()}" in likes)

    /** "default" keeps the data's order, "popular" puts the most liked first (the app only asks for desc). */
    private fun Call.sorted(list: List<JSONObject>) = when (params["sort"] ?: "default") {
        "default" -> list
        "popular" -> list.sortedByDescending { it.getInt("like_count") }
        else -> bad("sort")
    }

    private fun Call.searchReadings(): JSONObject {
        val q = params["q"]?.trim()?.lowercase()
        val list = readings.filter {
            matches(it, "category_id") && (q == null || q in it.getString("title").lowercase() || q in it.getString("summary").lowercase())
        }
        return page(sorted(list)) { readingJson(it) }
    }

    private fun Call.readingDetail() = readings.byId(id).let {
        readingJson(it).put("content", it.getString("content")).put("read_token", readTokens.getOrPut(key) { UUID.randomUUID().toString() })
    }

    /** Needs the token of the reading's detail; a second claim answers claimed false. */
    private fun Call.claimRead(): JSONObject {
        val reading = readings.byId(id)
        val claimed = key !in claims
        val reward = data.getInt("read_reward")
        if (claimed) {
            if (readTokens[key] != body.optString("read_token")) fail(40001, 400, "阅读凭证无效")
            claims += key
            txs += JSONObject().put("id", "t${txs.size + 1}").put("user_id", user.uid()).put("type", "CREDIT").put("reason", "READ_REWARD")
                .put("amount", reward).put("created_at", iso(now())).put("remark", "阅读《${reading.getString("title")}》")
        }
        return JSONObject().put("claimed", claimed).put("reward", if (claimed) reward else 0).put("balance", wallet(user).getInt("balance"))
    }

    private fun Call.like(liked: Boolean): JSONObject {
        val reading = readings.byId(id)
        val changed = if (liked) likes.add(key) else likes.remove(key)
        if (changed) reading.put("like_count", reading.getInt("like_count") + if (liked) 1 else -1)
        return JSONObject().put("liked", liked).put("like_count", reading.getInt("like_count"))
    }

    private fun withPages(page: JSONObject) =
        page.put("pages", (page.getInt("total") + page.getInt("page_size") - 1) / page.getInt("page_size"))

    private fun Call.readAt(item: JSONObject) = reads["${user.uid()}/${item.uid()}"] ?: NULL

    private fun Call.notifications() = withPages(
        page(personal().sortedByDescending { it.getString("created_at") }) {
            JSONObject(it, arrayOf("id", "title", "created_at")).put("read_at", readAt(it))
        },
    )

    private fun Call.personal() = notifications.filter { it.isOf(user) }

    private fun Call.messages(): JSONObject {
        val categories = data.getJSONArray("message_categories")
        val list = messages.filter { matches(it, "category_code") }
            .sortedWith(compareByDescending<JSONObject> { it.optBoolean("pinned") }.thenByDescending { it.getString("published_at") })
        return withPages(page(list) { message ->
            JSONObject(message, arrayOf("id", "category_code", "title", "published_at"))
                .put("category_name", categories.objects().find { it.getString("code") == message.getString("category_code") }?.getString("name") ?: "")
                .put("pinned", message.optBoolean("pinned")).put("read_at", readAt(message))
        }).put("categories", categories)
    }

    private fun watchesOf(user: JSONObject) = watches.filter { it.isOf(user) }.sortedByDescending { it.getString("started_at") }

    private fun Call.rewardBox(): JSONObject {
        val done = watchesOf(user).count { it.getBoolean("completed") && it.isToday("started_at") }
        val available = ads.getBoolean("enabled") && done < ads.getInt("daily_limit")
        return JSONObject().put("available", available).put("amount", ads.getInt("reward_amount"))
            .put("next_available_at", if (available) NULL else iso(today().plusDays(1).atStartOfDay().atOffset(BEIJING)))
    }

    /** Its own paging: "count" a page, and has_more instead of a total. */
    private fun Call.watchHistory(): JSONObject {
        val list = watchesOf(user).filter { params["today_only"] != "true" || it.isToday("started_at") }
        val page = params.int("page", 1)
        val count = params.int("count", 10, 100)
        val items = list.drop((page - 1) * count).take(count).map {
            JSONObject(it, arrayOf("id", "started_at", "completed", "status", "wallet_amount", "legacy"))
                .put("transaction_id", it.opt("transaction_id") ?: NULL)
        }
        return JSONObject().put("items", JSONArray(items)).put("page", page).put("has_more", page * count < list.size)
    }

    // Wallet: amounts are positive, type CREDIT or DEBIT gives the sign.

    private fun JSONObject.signed() = getInt("amount") * if (getString("type") == "CREDIT") 1 else -1

    /** The user's transactions, newest first, with the running balance after each. */
    private fun Call.ledger(): List<JSONObject> {
        var balance = 0
        return txs.filter { it.isOf(user) }.sortedBy { it.getString("created_at") }.map {
            balance += it.signed()
            JSONObject(it, arrayOf("id", "type", "reason", "amount", "created_at")).put("balance_after", balance)
                .put("remark", it.opt("remark") ?: NULL)
        }.reversed()
    }

    private fun wallet(user: JSONObject): JSONObject {
        val mine = txs.filter { it.isOf(user) }
        return JSONObject().put("balance", mine.sumOf { it.signed() }).put("locked", user.optInt("locked"))
            .put("today_earned", mine.filter { it.getString("type") == "CREDIT" && it.isToday("created_at") }.sumOf { it.getInt("amount") })
    }

    private fun wechatStatus(user: JSONObject) = JSONObject().put("bound", user.has("wechat"))
        .put("enabled", client.getBoolean("wechat_login_enabled"))
        .put("nickname", user.optJSONObject("wechat")?.getString("nickname") ?: NULL)

    /** The code stands for the WeChat identity "openid-<code>"; its owner signs in, else the caller gets it. */
    private fun Call.bindWechat(): JSONObject {
        if (!client.getBoolean("wechat_login_enabled")) fail(20005, 403, "微信登录暂未开放")
        val code = body.optString("code").ifBlank { bad("code") }
        val openid = "openid-$code"
        val owner = users.find { it.optJSONObject("wechat")?.optString("openid") == openid } ?: user.also {
            val nickname = "微信用户${code.take(6)}"
            it.put("wechat", JSONObject().put("nickname", nickname).put("openid", openid))
            if (it.getJSONObject("role").getString("name") == "GUEST") {
                it.put("name", nickname).put("status", "ACTIVE").getJSONObject("role").put("name", "MEMBER")
            }
        }
        return JSONObject().put("bound", true).put("nickname", owner.getJSONObject("wechat").getString("nickname"))
            .put("user_id", owner.uid()).put("token", owner.getString("token"))
    }

    // Leaderboard: only the latest snapshot per (kind, period) is kept; a new first page replaces it.

    private fun ranks(user: JSONObject) = user.getJSONObject("role").getString("name") == "MEMBER" && user.getString("status") == "ACTIVE"

    private fun entry(rank: Int?, user: JSONObject, score: Long) = JSONObject().put("rank", rank ?: NULL)
        .put("user_id", user.uid()).put("nickname", user.getString("name"))
        .put("avatar", user.opt("avatar") ?: NULL).put("score", score)

    /** Ranks the active members by their results in the period: ties share a rank, the next skips, zero doesn't rank. */
    private fun rank(kind: String, period: String): Snapshot {
        val today = today()
        val start = when (period) { "day" -> today; "week" -> today.with(DayOfWeek.MONDAY); else -> today.withDayOfMonth(1) }
        val end = when (period) { "day" -> start.plusDays(1); "week" -> start.plusWeeks(1); else -> start.plusMonths(1) }
        val members = users.filter(::ranks)
        val scores = members.associate { member ->
            member.uid() to results.filter {
                it.isOf(member) && it.getString("kind") == kind && today.minusDays(it.optLong("days_ago")) in start..<end
            }.sumOf { it.getLong("score") }
        }
        val limit = board.getInt("rank_limit")
        val entries = members.map { it to scores.getValue(it.uid()) }.filter { it.second > 0 }
            .sortedBy { it.first.uid() }.sortedByDescending { it.second }
            .map { (member, score) -> entry(1 + scores.values.count { it > score }, member, score) }
            .filter { it.getInt("rank") <= limit }
        val json = JSONObject(board, arrayOf("refresh_seconds", "rank_limit")).put("snapshot", ++lastSnapshot)
            .put("starts_at", start.toString()).put("ends_at", end.toString()).put("updated_at", iso(now()))
            .put("podium", JSONArray(entries.take(3)))
            .put("eligibility_version", members.joinToString(",") { it.uid() })
        return Snapshot(json, entries, scores)
    }

    private fun Call.leaderboard(): JSONObject {
        if (!ranks(user)) fail(20003, 403, "排行榜仅对正常普通会员开放")
        val kind = params["kind"]?.takeIf { it in listOf("income", "invite", "task") } ?: bad("kind")
        val period = params["period"]?.takeIf { it in listOf("day", "week", "month") } ?: bad("period")
        val asked = params["snapshot"]?.let { it.toLongOrNull() ?: bad("snapshot") }
        val snapshot = if (asked == null) rank(kind, period).also { snapshots["$kind/$period"] = it }
            else snapshots["$kind/$period"]?.takeIf { it.json.getLong("snapshot") == asked } ?: fail(30001, 410, "排行榜已更新，请刷新")
        val cursor = params["cursor"]?.let { it.toIntOrNull()?.takeIf { c -> c >= 0 } ?: bad("cursor") } ?: 0
        val size = board.getInt("page_size")
        val mine = snapshot.entries.find { it.isOf(user) } ?: entry(null, user, snapshot.scores[user.uid()] ?: 0)
        return snapshot.json.put("items", JSONArray(snapshot.entries.drop(cursor).take(size))).put("mine", mine)
            .put("next_cursor", (cursor + size).takeIf { it < snapshot.entries.size } ?: NULL)
    }
}
