package app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import app.screens.mine.MineViewModel
import org.junit.Test

class MineTest : StubbedApp() {
    @Test
    fun memberSeesProfileAssetsAndLeaderboard() {
        launch("member-token", "42")
        waitFor("李明")
        compose.onNodeWithText("ID 42 · Bo").assertExists()
        compose.onNodeWithText("95").assertExists()
        compose.onNodeWithText("+35").assertExists()
        compose.onNodeWithText("排行榜").assertExists()
    }

    @Test
    fun failedRefreshShowsTheErrorAboveTheCachedProfile() {
        val scenario = launch("member-token", "42")
        waitFor("李明")
        backend.stop()
        scenario.onActivity { ViewModelProvider(it)[MineViewModel::class.java].refresh() }
        waitFor("网络连接失败", substring = true)
        compose.onNodeWithText("李明").assertExists()
    }

    @Test
    fun longPressOnTheBalanceShowsTheExactAmount() {
        launch("member-token", "42")
        waitFor("李明")
        compose.onNodeWithTag("mine-coin-amount").performSemanticsAction(SemanticsActions.OnLongClick)
        waitFor("完整金豆数额")
        compose.onNodeWithText("可用金豆 95").assertExists()
    }
}
