package app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : StubbedApp() {
    /** A first start gets a guest session and the client settings from the backend. */
    @Test
    fun firstStartShowsTheGuestsMineScreenFromTheBackend() {
        launch()
        waitFor("签到记录")
        compose.onNodeWithText("游客").assertExists()
        compose.onAllNodesWithText("排行榜").assertCountEquals(0)
        compose.onAllNodesWithText("家庭计划").assertCountEquals(0)
    }
}
