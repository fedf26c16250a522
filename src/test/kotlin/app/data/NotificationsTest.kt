package app.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class NotificationsTest : StubbedData() {
    @Test
    fun listsPersonalNotificationsAndMessages() = runBlocking {
        val app = start()
        // 2 personal (1 page of 2) and 3 messages (2 pages of 2): pages is the larger count, total the sum.
        val all = app.notifications.loadNotifications(pageSize = 2)
        assertEquals(listOf("n-1", "n-2", "m1", "m2"), all.items.map { it.id })
        assertEquals(listOf(5, 2), listOf(all.total, all.pages))
        assertEquals(listOf("personal", "system", "activity"), all.categories.map { it.code })
        assertEquals(listOf("未读", "已读"), app.notifications.loadNotifications(category = "personal").items.map { it.readState })
        val activity = app.notifications.loadNotifications(category = "activity")
        assertEquals(listOf("m2"), activity.items.map { it.id })
        assertEquals(listOf(1, 3), listOf(activity.total, activity.categories.size))
        // Member 43 has no personal notifications, so that category isn't listed.
        app.session().signIn("member-43", "43")
        assertEquals(listOf("system", "activity"), app.notifications.loadNotifications().categories.map { it.code })
    }

    @Test
    fun marksNotificationsAndMessagesRead() = runBlocking {
        val notifications = start().notifications
        assertEquals(4, notifications.getUnreadCount())
        val published = notifications.loadNotifications().items.first { it.id == "n-1" }.publishedAt
        // A personal notification's detail is read before the POST, so it shows the unread state.
        val notification = notifications.markAsRead("n-1")!!
        assertEquals(listOf("1", published, null), listOf(notification.id, notification.publishedAt, notification.readAt))
        assertNotNull(notifications.markAsRead("m2")!!.readAt)
        assertEquals(2, notifications.getUnreadCount())
        assertEquals(listOf("已读", "已读"), notifications.loadNotifications().items.filter { it.id in setOf("n-1", "m2") }.map { it.readState })
    }
}
