/*
 * Merges two server feeds, personal notifications and category-coded messages, into one
 * NotificationPage, and opens single entries. loadNotifications always calls both endpoints, then
 * keeps items and totals only from the feeds the category selects. parsePersonalItem prefixes
 * personal ids with "n-" so that markAsRead can send an id back to the right endpoint. All network
 * work runs inside ApiCall.call.
 */
package app.content

import app.model.NotificationCategory
import app.model.NotificationDetail
import app.model.NotificationItem
import app.model.NotificationPage
import app.network.Api
import app.network.ApiCall
import org.json.JSONObject

class NotificationRepository(private val api: Api) {
    suspend fun loadNotifications(
        page: Int = 1,
        pageSize: Int = 20,
        category: String? = null
    ): NotificationPage = ApiCall.call {
        val notificationsParams = mapOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        // Messages reuse the paging values and add the category filter; a null category stays in
        // the map as a null value.
        val messagesParams = notificationsParams + ("category_code" to category)
        // Null selects both feeds, "personal" selects only personal notifications, and an empty
        // string or any other code selects only messages.
        val includePersonal = category == null || category == "personal"
        val includeMessages = category.isNullOrEmpty() || category != "personal"

        // An excluded feed is still fetched as a one-item page, because its personal total decides
        // whether the personal category is listed.
        val personalJson = api.get("/app/notifications", if (includePersonal) {
            notificationsParams
        } else {
            mapOf("page" to "1", "page_size" to "1")
        })
        val personalPage = NotificationPage.parse(personalJson) { item -> parsePersonalItem(item) }

        val messagesJson = api.get("/app/messages", if (includeMessages) {
            messagesParams
        } else {
            mapOf("page" to "1", "page_size" to "1")
        })
        val messagesPage = NotificationPage.parse(messagesJson) { item -> parseMessageItem(item) }
        // Categories are built from both responses whatever the filter, so the full category list
        // survives filtering.
        val mergedCategories = buildList {
            if (personalPage.total > 0) add(NotificationCategory("personal", "个人通知"))
            addAll(messagesPage.categories)
        }
        // Total is the sum of the included totals, but pages is the larger count; for example, 2
        // personal pages and 5 message pages give 5.
        NotificationPage(
            items = (if (includePersonal) personalPage.items else emptyList()) +
                (if (includeMessages) messagesPage.items else emptyList()),
            total = (if (includePersonal) personalPage.total else 0) +
                (if (includeMessages) messagesPage.total else 0),
            page = page,
            pageSize = pageSize,
            pages = maxOf(
                if (includePersonal) personalPage.pages else 0,
                if (includeMessages) messagesPage.pages else 0
            ),
            categories = mergedCategories
        )
    }

    suspend fun getUnreadCount(): Int = ApiCall.call {
        // A null response yields 0, and only the personal notifications endpoint is counted.
        val json = api.get("/app/notifications/unread") ?: return@call 0
        json.optInt("count")
    }

    suspend fun markAsRead(id: String): NotificationDetail? = ApiCall.call {
        // Personal notifications carry an "n-" prefix; any other id refers to a message.
        if (id.startsWith("n-")) {
            val notificationId = id.removePrefix("n-")
            // The detail is read before the read post, and published_at is filled from created_at;
            // JSONObject.put returns the same object.
            val detail = api.get("/app/notifications/$notificationId")
            api.post("/app/notifications/$notificationId/read")
            NotificationDetail.fromJson(detail?.put("published_at", detail.optString("created_at")))
        } else {
            // Message ids are only fetched; no read request is sent for them here.
            NotificationDetail.fromJson(api.get("/app/messages/$id"))
        }
    }

    /**
     * The "n-" prefix is what markAsRead strips, and the status label depends only on whether
     * read_at is null.
     */
    private fun parsePersonalItem(obj: JSONObject) = NotificationItem(
        "n-" + obj.getString("id"),
        "personal",
        "个人通知",
        obj.getString("title"),
        if (obj.isNull("read_at")) "未读" else "已读",
        false,
        obj.optString("created_at")
    )

    private fun parseMessageItem(obj: JSONObject) = NotificationItem.fromJson(obj)
}
