// Stand-in for the app's backend, which can't be had here: the in-memory store and the work behind
// each endpoint. Times are Beijing time (+08:00); the data file gives them as "days_ago" and "time".
// Error codes: 10001 not signed in, 20003 leaderboard denied (not an active MEMBER), 20005 WeChat login
// disabled, 30001 leaderboard snapshot gone, 40001 bad parameter or read token, 40401 not found.
// Only the latest leaderboard snapshot per (kind, period) is kept: a new first-page request for the
// same kind and period makes the older snapshot gone (30001). A second read claim answers claimed false.
package stub

import org.json.JSONArray
import org.json.JSONObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

class ApiError(val code: Int, val status: Int, message: String) : Exception(message)

fun fail(code: Int, status: Int, message: String): Nothing = throw ApiError(code, status, message)

private fun bad(name: String): Nothing = fail(40001, 400, "参数错误：$name")

private fun notFound(): Nothing = fail(40401, 404, "内容不存在")

private val BEIJING = ZoneOffset.ofHours(8)

private fun now() = OffsetDateTime.now(BEIJING).truncatedTo(ChronoUnit.SECONDS)

private fun iso(time: OffsetDateTime) = time.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

/** The record's day ("days_ago") and time of day ("time"), never later than now. */
private fun timeOf(json: JSONObject): String {
    val day = LocalDate.now(BEIJING).minusDays(json.optLong("days_ago"))
    return iso(minOf(day.atTime(LocalTime.parse(json.optString("time", "09:00"))).atOffset(BEIJING), now()))
}

private fun isToday(time: String) = OffsetDateTime.parse(time).toLocalDate() == LocalDate.now(BEIJING)

fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else List(length()) { getJSONObject(it) }

/** Query parameters; a missing or blank one reads as null. */
class Params(private val map: Map<String, String>) {
    fun str(name: String): String? = map[name]?.takeIf { it.isNotBlank() }

    fun int(name: String, default: Int, max: Int = Int.MAX_VALUE): Int =
        str(name)?.let { it.toIntOrNull()?.takeIf { n -> n in 1..max } ?: bad(name) } ?: default
}

class Store(data: JSONObject) {
    private class Tx(val id: String, val userId: String, val type: String, val reason: String, val amount: Int,
                     val createdAt: String, val remark: String?) {
        val signed get() = if (type == "CREDIT") amount else -amount
    }

    private class Snapshot(val id: Long, val start: LocalDate, val end: LocalDate, val updatedAt: String,
                           val entries: List<JSONObject>, val scores: Map<String, Long>, val eligibility: String)

    private val users = data.getJSONArray("users").objects().toMutableList()
    private val categories = data.getJSONArray("categories")
    private val banners = data.getJSONArray("banners").objects()
    private val readings = data.getJSONArray("readings").objects().onEach { it.put("published_at", timeOf(it)) }
    private val readReward = data.getInt("read_reward")
    private val likes = mutableSetOf<String>()
    private val readTokens = mutableMapOf<String, String>()
    private val claims = mutableSetOf<String>()
    private val txs = data.getJSONArray("transactions").objects().map {
        Tx(it.getString("id"), it.getString("user_id"), it.getString("type"), it.getString("reason"),
            it.getInt("amount"), timeOf(it), it.optString("remark").ifEmpty { null })
    }.toMutableList()
    private val notifications = data.getJSONArray("notifications").objects().onEach { it.put("created_at", timeOf(it)) }
    private val notificationReads = notifications.filter { it.optBoolean("read") }
        .associate { it.getString("id") to it.getString("created_at") }.toMutableMap()
    private val messageCategories = data.getJSONArray("message_categories").objects()
    private val messages = data.getJSONArray("messages").objects().onEach { it.put("published_at", timeOf(it)) }
    private val messageReads = mutableMapOf<String, String>()
    private val ads = data.getJSONObject("ads")
    private val watches = data.getJSONArray("watches").objects().onEach { it.put("started_at", timeOf(it)) }
    private val client = data.getJSONObject("client")
    private val legal = data.getJSONArray("legal")
    private val release = data.getJSONObject("release")
    private val board = data.getJSONObject("leaderboard")
    private val results = data.getJSONArray("results").objects()
    private val snapshots = mutableMapOf<String, Snapshot>()
    private var lastSnapshot = 0L
    private var lastTx = txs.size

    // Users and profile

    fun userFor(token: String?): JSONObject =
        users.find { token != null && it.optString("token") == token } ?: fail(10001, 401, "请先登录")

    fun guest(): JSONObject {
        val id = ((users.maxOfOrNull { it.getString("id").toIntOrNull() ?: 0 } ?: 0) + 1).toString()
        val token = "guest-" + UUID.randomUUID()
        users += JSONObject().put("id", id).put("token", token).put("name", "游客$id").put("status", "ACTIVE")
            .put("role", JSONObject().put("name", "GUEST").put("enabled", false))
        return JSONObject().put("token", token).put("user_id", id)
    }

    fun profile(user: JSONObject): JSONObject =
        JSONObject(user, arrayOf("id", "name", "avatar", "status", "role", "risk_info", "verification", "new_user_reward"))
            .also { profile -> user.optJSONObject("wechat")?.let { profile.put("wechat", JSONObject(it, arrayOf("nickname"))) } }

    private fun JSONObject.uid() = getString("id")

    // Content

    private fun readingJson(reading: JSONObject, user: JSONObject) =
        JSONObject(reading, arrayOf("id", "title", "summary", "category_id", "like_count", "published_at"))
            .put("liked", "${user.uid()}/${reading.getString("id")}" in likes)

    private fun reading(id: String) = readings.find { it.getString("id") == id } ?: notFound()

    /** "default" keeps the data's order (direction is then ignored); "latest" and "popular" follow direction. */
    private fun sorted(list: List<JSONObject>, params: Params): List<JSONObject> {
        val descending = when (params.str("direction") ?: "desc") { "desc" -> true; "asc" -> false; else -> bad("direction") }
        val comparator: Comparator<JSONObject> = when (params.str("sort") ?: "default") {
            "default" -> return list
            "latest" -> compareBy { it.getString("published_at") }
            "popular" -> compareBy { it.getInt("like_count") }
            else -> bad("sort")
        }
        return list.sortedWith(if (descending) comparator.reversed() else comparator)
    }

    private fun <T> page(list: List<T>, params: Params, defaultSize: Int = 20, item: (T) -> Any): JSONObject {
        val page = params.int("page", 1)
        val size = params.int("page_size", defaultSize, 100)
        return JSONObject().put("items", JSONArray(list.drop((page - 1) * size).take(size).map(item)))
            .put("page", page).put("page_size", size).put("total", list.size)
    }

    fun recommendations(user: JSONObject, params: Params): JSONObject {
        val list = sorted(readings.filter { it.optBoolean("recommended") }, params)
        return page(list, params, defaultSize = 10) { readingJson(it, user) }
    }

    fun categories() = categories

    fun searchReadings(user: JSONObject, params: Params): JSONObject {
        val q = params.str("q")?.trim()?.lowercase()
        val category = params.str("category_id")
        val list = readings.filter {
            (q == null || q in it.getString("title").lowercase() || q in it.getString("summary").lowercase()) &&
                (category == null || it.optString("category_id") == category)
        }
        return page(sorted(list, params), params) { readingJson(it, user) }
    }

    fun banners() = JSONArray(banners)

    fun banner(id: String) = banners.find { it.getString("id") == id } ?: notFound()

    fun readingDetail(user: JSONObject, id: String): JSONObject {
        val reading = reading(id)
        val token = readTokens.getOrPut("${user.uid()}/$id") { UUID.randomUUID().toString() }
        return readingJson(reading, user).put("content", reading.getString("content")).put("read_token", token)
    }

    fun nextReading(user: JSONObject, id: String): JSONObject? =
        readings.getOrNull(readings.indexOf(reading(id)) + 1)?.let { readingJson(it, user) }

    fun claimRead(user: JSONObject, id: String, body: JSONObject): JSONObject {
        val reading = reading(id)
        val key = "${user.uid()}/$id"
        val claimed = key !in claims
        if (claimed) {
            if (readTokens[key] == null || readTokens[key] != body.optString("read_token")) fail(40001, 400, "阅读凭证无效")
            claims += key
            addTx(user.uid(), "CREDIT", "READ_REWARD", readReward, "阅读《${reading.getString("title")}》")
        }
        return JSONObject().put("claimed", claimed).put("reward", if (claimed) readReward else 0)
            .put("balance", wallet(user).getInt("balance"))
    }

    fun like(user: JSONObject, id: String, liked: Boolean): JSONObject {
        val reading = reading(id)
        val key = "${user.uid()}/$id"
        val changed = if (liked) likes.add(key) else likes.remove(key)
        if (changed) reading.put("like_count", reading.getInt("like_count") + if (liked) 1 else -1)
        return JSONObject().put("liked", liked).put("like_count", reading.getInt("like_count"))
    }

    // Notifications and messages

    fun notifications(user: JSONObject, params: Params): JSONObject {
        val list = notifications.filter { it.getString("user_id") == user.uid() }.sortedByDescending { it.getString("created_at") }
        return withPages(page(list, params) {
            JSONObject(it, arrayOf("id", "title", "created_at")).put("read_at", notificationReads[it.getString("id")] ?: JSONObject.NULL)
        })
    }

    private fun withPages(page: JSONObject) =
        page.put("pages", (page.getInt("total") + page.getInt("page_size") - 1) / page.getInt("page_size"))

    private fun notification(user: JSONObject, id: String) =
        notifications.find { it.getString("id") == id && it.getString("user_id") == user.uid() } ?: notFound()

    fun notificationDetail(user: JSONObject, id: String): JSONObject =
        JSONObject(notification(user, id), arrayOf("id", "title", "content", "created_at"))
            .put("read_at", notificationReads[id] ?: JSONObject.NULL)

    fun markNotificationRead(user: JSONObject, id: String): JSONObject {
        notification(user, id)
        return JSONObject().put("id", id).put("read_at", notificationReads.getOrPut(id) { iso(now()) })
    }

    private fun messageReadAt(user: JSONObject, message: JSONObject): Any =
        messageReads["${user.uid()}/${message.getString("id")}"] ?: JSONObject.NULL

    fun messages(user: JSONObject, params: Params): JSONObject {
        val code = params.str("category_code")
        val list = messages.filter { code == null || it.getString("category_code") == code }
            .sortedWith(compareByDescending<JSONObject> { it.optBoolean("pinned") }.thenByDescending { it.getString("published_at") })
        return withPages(page(list, params) { message ->
            JSONObject(message, arrayOf("id", "category_code", "title", "published_at"))
                .put("category_name", messageCategories.find { it.getString("code") == message.getString("category_code") }?.getString("name") ?: "")
                .put("pinned", message.optBoolean("pinned")).put("read_at", messageReadAt(user, message))
        }).put("categories", JSONArray(messageCategories))
    }

    fun messageDetail(user: JSONObject, id: String): JSONObject {
        val message = messages.find { it.getString("id") == id } ?: notFound()
        messageReads.getOrPut("${user.uid()}/$id") { iso(now()) }
        return JSONObject(message, arrayOf("id", "title", "content", "published_at")).put("read_at", messageReadAt(user, message))
    }

    fun unreadCount(user: JSONObject): JSONObject {
        val personal = notifications.count { it.getString("user_id") == user.uid() && it.getString("id") !in notificationReads }
        return JSONObject().put("count", personal + messages.count { messageReadAt(user, it) == JSONObject.NULL })
    }

    // Ads rewards

    fun adsConfig(): JSONObject = JSONObject(ads, arrayOf("enabled", "reward_amount", "daily_limit"))

    private fun watchesOf(user: JSONObject) =
        watches.filter { it.getString("user_id") == user.uid() }.sortedByDescending { it.getString("started_at") }

    fun rewardBox(user: JSONObject): JSONObject {
        val done = watchesOf(user).count { it.getBoolean("completed") && isToday(it.getString("started_at")) }
        val available = ads.getBoolean("enabled") && done < ads.getInt("daily_limit")
        val tomorrow = LocalDate.now(BEIJING).plusDays(1).atStartOfDay().atOffset(BEIJING)
        return JSONObject().put("available", available).put("amount", ads.getInt("reward_amount"))
            .put("next_available_at", if (available) JSONObject.NULL else iso(tomorrow))
    }

    fun rewardStatus(user: JSONObject, params: Params): JSONObject {
        val id = params.str("event_id") ?: bad("event_id")
        val watch = watchesOf(user).find { it.getString("id") == id } ?: notFound()
        return JSONObject().put("event_id", id).put("status", watch.getString("status")).put("wallet_amount", watch.getInt("wallet_amount"))
    }

    fun watchHistory(user: JSONObject, params: Params): JSONObject {
        val list = watchesOf(user).filter { params.str("today_only") != "true" || isToday(it.getString("started_at")) }
        val page = params.int("page", 1)
        val count = params.int("count", 10, 100)
        val items = list.drop((page - 1) * count).take(count).map {
            JSONObject(it, arrayOf("id", "started_at", "completed", "status", "wallet_amount", "legacy"))
                .put("transaction_id", it.optString("transaction_id").ifEmpty { null } ?: JSONObject.NULL)
        }
        return JSONObject().put("items", JSONArray(items)).put("page", page).put("has_more", page * count < list.size)
    }

    // Settings, legal texts and updates

    fun clientConfig(): JSONObject = JSONObject(client, arrayOf("entitlements", "wechat_login_enabled", "ui"))

    fun legal(): JSONObject = JSONObject().put("items", legal)

    fun versionCheck(params: Params, host: String): JSONObject {
        val asked = params.str("version_code")?.toIntOrNull() ?: bad("version_code")
        val code = release.getInt("version_code")
        return JSONObject().put("has_update", code > asked).put("release",
            JSONObject(release, arrayOf("version_code", "version_name", "notes", "forced"))
                .put("url", "http://$host/app/version/package/$code"))
    }

    /** The size in bytes of the package of that version code, or null when there is none. */
    fun packageSize(versionCode: String): Int? =
        release.getInt("size").takeIf { versionCode == release.getInt("version_code").toString() }

    // Wallet

    private fun addTx(userId: String, type: String, reason: String, amount: Int, remark: String) {
        txs += Tx("t${++lastTx}", userId, type, reason, amount, iso(now()), remark)
    }

    /** The user's transactions, newest first, with the running balance after each. */
    private fun ledger(user: JSONObject): List<JSONObject> {
        var balance = 0
        return txs.filter { it.userId == user.uid() }.sortedBy { it.createdAt }.map {
            balance += it.signed
            JSONObject().put("id", it.id).put("type", it.type).put("reason", it.reason).put("amount", it.amount)
                .put("balance_after", balance).put("created_at", it.createdAt).put("remark", it.remark ?: JSONObject.NULL)
        }.reversed()
    }

    fun wallet(user: JSONObject): JSONObject {
        val mine = txs.filter { it.userId == user.uid() }
        return JSONObject().put("balance", mine.sumOf { it.signed }).put("locked", user.optInt("locked"))
            .put("today_earned", mine.filter { it.type == "CREDIT" && isToday(it.createdAt) }.sumOf { it.amount })
    }

    fun transactions(user: JSONObject, params: Params): JSONObject {
        val type = params.str("type")
        val reason = params.str("reason")
        val list = ledger(user).filter { (type == null || it.getString("type") == type) && (reason == null || it.getString("reason") == reason) }
        return page(list, params) { it }
    }

    fun transaction(user: JSONObject, id: String) = ledger(user).find { it.getString("id") == id } ?: notFound()

    // WeChat

    private fun wechatEnabled() = client.getBoolean("wechat_login_enabled")

    fun wechatStatus(user: JSONObject): JSONObject = JSONObject().put("bound", user.has("wechat")).put("enabled", wechatEnabled())
        .put("nickname", user.optJSONObject("wechat")?.getString("nickname") ?: JSONObject.NULL)

    fun unbindWechat(user: JSONObject): JSONObject {
        user.remove("wechat")
        return wechatStatus(user)
    }

    /** The code stands for the WeChat identity "openid-<code>"; its owner signs in, else the caller gets it. */
    fun bindWechat(user: JSONObject, body: JSONObject): JSONObject {
        if (!wechatEnabled()) fail(20005, 403, "微信登录暂未开放")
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

    // Leaderboard

    private fun ranks(user: JSONObject) =
        user.getJSONObject("role").getString("name") == "MEMBER" && user.getString("status") == "ACTIVE"

    private fun entry(rank: Int?, user: JSONObject, score: Long) = JSONObject().put("rank", rank ?: JSONObject.NULL)
        .put("user_id", user.uid()).put("nickname", user.getString("name"))
        .put("avatar", user.optString("avatar").ifEmpty { null } ?: JSONObject.NULL).put("score", score)

    /** Ranks the active members by their results in the period: ties share a rank, zero doesn't rank. */
    private fun rank(kind: String, period: String): Snapshot {
        val today = LocalDate.now(BEIJING)
        val start = when (period) { "day" -> today; "week" -> today.with(DayOfWeek.MONDAY); else -> today.withDayOfMonth(1) }
        val end = when (period) { "day" -> start.plusDays(1); "week" -> start.plusWeeks(1); else -> start.plusMonths(1) }
        val members = users.filter(::ranks)
        val scores = members.associate { member ->
            member.uid() to results.filter {
                val day = today.minusDays(it.optLong("days_ago"))
                it.getString("user_id") == member.uid() && it.getString("kind") == kind && !day.isBefore(start) && day.isBefore(end)
            }.sumOf { it.getLong("score") }
        }
        val limit = board.getInt("rank_limit")
        val entries = mutableListOf<JSONObject>()
        var rank = 0
        var previous = 0L
        members.filter { scores.getValue(it.uid()) > 0 }
            .sortedWith(compareByDescending<JSONObject> { scores.getValue(it.uid()) }.thenBy { it.uid() })
            .forEachIndexed { index, member ->
                val score = scores.getValue(member.uid())
                if (score != previous) rank = index + 1
                previous = score
                if (rank <= limit) entries += entry(rank, member, score)
            }
        val eligibility = "e" + Integer.toHexString(members.joinToString(",") { it.uid() }.hashCode())
        return Snapshot(++lastSnapshot, start, end, iso(now()), entries, scores, eligibility)
    }

    fun leaderboard(user: JSONObject, params: Params): JSONObject {
        if (!ranks(user)) fail(20003, 403, "排行榜仅对正常普通会员开放")
        val kind = params.str("kind")?.takeIf { it in listOf("income", "invite", "task") } ?: bad("kind")
        val period = params.str("period")?.takeIf { it in listOf("day", "week", "month") } ?: bad("period")
        val asked = params.str("snapshot")?.let { it.toLongOrNull() ?: bad("snapshot") }
        val snapshot = if (asked == null) rank(kind, period).also { snapshots["$kind/$period"] = it }
            else snapshots["$kind/$period"]?.takeIf { it.id == asked } ?: fail(30001, 410, "排行榜已更新，请刷新")
        val cursor = params.str("cursor")?.let { it.toIntOrNull()?.takeIf { c -> c >= 0 } ?: bad("cursor") } ?: 0
        val size = board.getInt("page_size")
        val mine = snapshot.entries.find { it.getString("user_id") == user.uid() }
            ?: entry(null, user, snapshot.scores[user.uid()] ?: 0)
        return JSONObject().put("snapshot", snapshot.id).put("starts_at", snapshot.start.toString())
            .put("ends_at", snapshot.end.toString()).put("updated_at", snapshot.updatedAt)
            .put("refresh_seconds", board.getLong("refresh_seconds")).put("rank_limit", board.getInt("rank_limit"))
            .put("podium", JSONArray(snapshot.entries.take(3)))
            .put("items", JSONArray(snapshot.entries.drop(cursor).take(size)))
            .put("mine", mine).put("next_cursor", (cursor + size).takeIf { it < snapshot.entries.size } ?: JSONObject.NULL)
            .put("eligibility_version", snapshot.eligibility)
    }
}
