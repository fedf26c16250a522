package app

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import app.model.LeaderboardTab
import app.ui.leaderboard.LeaderboardPeriod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId

class LeaderboardTest : StubbedApp() {
    private val list get() = compose.onNode(hasScrollToIndexAction())

    private fun openBoard() {
        launch("member-token", "42")
        waitFor("排行榜")
        compose.onNodeWithText("排行榜").performClick()
        waitFor("王芳")
    }

    /** Scrolls past the footer, which asks for the next page, and waits for the page's last row. */
    private fun loadMore() {
        list.performScrollToNode(hasText("我的排名"))
        waitFor("陈静")
    }

    @Test
    fun ranksPagesAndSwitchesBoards() {
        openBoard()
        // Income this week: 300, 120, 120, 80, 80; the podium shows the tie at 2.
        assertEquals(2, compose.onAllNodesWithText("第2名").fetchSemanticsNodes().size)
        loadMore()
        assertEquals(2, compose.onAllNodesWithText("第4名").fetchSemanticsNodes().size)
        list.performScrollToKey("43") // 王芳's row of the first page stays
        list.performScrollToIndex(0)
        compose.onNodeWithText("邀请榜").performClick()
        waitFor("有效邀请 5")
        compose.onNodeWithText("日榜").performClick()
        val today = LocalDate.now(ZoneId.of("Asia/Shanghai"))
        waitFor("$today — $today · 北京时间")
    }

    @Test
    fun restartsWhenTheShownSnapshotIsGone() {
        openBoard()
        // Another first page of the same board replaces the shown snapshot, so its next page is 30001.
        runBlocking { app.container.content().fetchLeaderboard(LeaderboardTab.Income, LeaderboardPeriod.Week, null, null) }
        list.performScrollToNode(hasText("我的排名"))
        // The restarted first page asks for its next page by itself unless the footer stayed on screen throughout.
        val button = hasText("加载更多") and isEnabled()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("陈静") or button).fetchSemanticsNodes().isNotEmpty() }
        if (compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty()) compose.onNode(button).performClick()
        waitFor("陈静")
    }

    @Test
    fun deniesAnAccountThatIsNoLongerAMember() {
        openBoard()
        compose.onNodeWithText("邀请榜").performClick()
        waitFor("有效邀请 5")
        app.container.session().signIn("leader-49", "49")
        list.performTouchInput { swipeDown() }
        waitFor("排行榜仅对正常普通会员开放，请下拉重试")
        compose.onNode(hasText("收益榜") and isSelected()).assertExists()
    }
}
