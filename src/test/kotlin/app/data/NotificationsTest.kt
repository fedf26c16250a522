package app.data

import app.StubbedApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class NotificationsTest : StubbedApp() {
    @Test
    fun listsAndMarksNotificationsAndMessages() = runBlocking {
        val member = member()
        val notifications = member.notifications
        // 2 personal (1 page of 2) and 3 messages (2 pages of 2): pages is the larger count, total the sum.
        val all = notifications.loadNotifications(pageSize = 2)
        assertEquals(listOf("n-1", "n-2", "m1", "m2"), all.items.map { it.id })
        assertEquals(listOf(5, 2), listOf(all.total, all.pages))
        assertEquals(listOf("personal", "system", "activity"), all.categories.map { it.code })
        assertEquals(listOf("未读", "已读"), notifications.loadNotifications(category = "personal").items.map { it.readState })
        val activity = notifications.loadNotifications(category = "activity")
        assertEquals(listOf(listOf("m2"), 1, 3), listOf(activity.items.map { it.id }, activity.total, activity.categories.size))
        assertEquals(4, notifications.getUnreadCount())
        // A notification's detail is read before the POST, so it's unread.
        val notification = notifications.markAsRead("n-1")!!
        assertEquals(listOf("1", all.items[0].publishedAt, null), listOf(notification.id, notification.publishedAt, notification.readAt))
        assertNotNull(notifications.markAsRead("m2")!!.readAt)
        assertEquals(listOf("已读", "已读"), notifications.loadNotifications().items.filter { it.id in setOf("n-1", "m2") }.map { it.readState })
        // Member 43 has no personal notifications, so that category isn't listed.
        member.session().signIn("member-43", "43")
        assertEquals(listOf("system", "activity"), notifications.loadNotifications().categories.map { it.code })
    }
}
