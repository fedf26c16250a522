package app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import app.model.LeaderboardTab
import app.ui.leaderboard.LeaderboardPeriod
import kotlinx.coroutines.runBlocking
import org.junit.Test
import stub.today

class LeaderboardTest : StubbedApp() {
    /** Opens this week's income board: 300, 120, 120, 80, 80 in pages of 3. */
    private fun openBoard() {
        launch()
        waitFor("排行榜")
        click("排行榜")
        waitFor("王芳")
    }

    @Test
    fun ranksPagesSwitchesBoardsAndDeniesANonMember() {
        openBoard()
        compose.onAllNodesWithText("第2名").assertCountEquals(2)
        // Past the footer, which asks for the next page.
        list.performScrollToNode(hasText("我的排名"))
        waitFor("陈静")
        compose.onAllNodesWithText("第4名").assertCountEquals(2)
        list.performScrollToKey("43") // 王芳's row of the first page stays
        list.performScrollToIndex(0)
        click("邀请榜")
        waitFor("有效邀请 5")
        click("日榜")
        waitFor("${today()} — ${today()} · 北京时间")
        compose.onNode(hasText("日榜") and isSelected()).assertExists()
        // A no longer active member is denied, and the board returns to income.
        app.container.session().signIn("leader-49", "49")
        list.performTouchInput { swipeDown() }
        waitFor("排行榜仅对正常普通会员开放，请下拉重试")
        compose.onNode(hasText("收益榜") and isSelected()).assertExists()
    }

    @Test
    fun restartsWhenTheShownSnapshotIsGone() {
        openBoard()
        // Another first page of the same board replaces the shown snapshot, so its next page is 30001.
        runBlocking { app.container.content().fetchLeaderboard(LeaderboardTab.Income, LeaderboardPeriod.Week, null, null) }
        list.performScrollToNode(hasText("我的排名"))
        // The new first page loads its next page itself unless the footer stayed on screen.
        val button = hasText("加载更多") and isEnabled()
        waitFor(hasText("陈静") or button)
        if (compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty()) compose.onNode(button).performClick()
        waitFor("陈静")
    }
}
