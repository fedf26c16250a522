package app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import app.screens.mine.MineViewModel
import org.junit.Test

class MineTest : StubbedApp() {
    /** A first start gets a guest session and the client settings from the backend. */
    @Test
    fun firstStartShowsTheGuestsMineScreenFromTheBackend() {
        launch(null)
        waitFor("签到记录")
        assertShown("游客")
        compose.onNodeWithText("排行榜").assertDoesNotExist()
        compose.onNodeWithText("家庭计划").assertDoesNotExist()
    }

    @Test
    fun memberSeesProfileAssetsTheExactBalanceAndAFailedRefresh() {
        val scenario = launch()
        waitFor("李明")
        assertShown("ID 42 · Bo", "95", "+35", "排行榜")
        compose.onNodeWithTag("mine-coin-amount").performSemanticsAction(SemanticsActions.OnLongClick)
        waitFor("完整金豆数额")
        assertShown("可用金豆 95")
        // A failed refresh shows its error above the cached profile.
        backend.stop()
        scenario.onActivity { ViewModelProvider(it)[MineViewModel::class.java].refresh() }
        waitFor("网络连接失败，请检查网络")
        assertShown("李明")
    }
}
