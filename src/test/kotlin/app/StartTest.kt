package app

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : StubbedApp() {
    /** A first start gets a guest session and the client settings from the backend. */
    @Test
    fun firstStartShowsTheGuestsMineScreenFromTheBackend() {
        launch()
        waitFor("签到记录")
        assertShown("游客")
        compose.onNodeWithText("排行榜").assertDoesNotExist()
        compose.onNodeWithText("家庭计划").assertDoesNotExist()
    }
}
