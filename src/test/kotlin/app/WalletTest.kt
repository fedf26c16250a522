package app

import android.os.Looper
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import app.model.WalletSummary
import app.ui.wallet.WalletViewModel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.today
import java.io.File

class WalletTest : StubbedApp() {
    private fun openWallet(balance: String) {
        launch()
        waitFor(balance)
        compose.onNodeWithText(balance).performTouchInput { click() }
        waitFor(hasContentDescription("可用金豆 $balance 金豆"))
    }

    @Test
    fun showsTheWalletFiltersToIncomeAndLoadsTheNextPage() {
        // 17 older rewards give user 42 21 income rows, one more than the app's page of 20.
        useData { data ->
            for (i in 1..17) {
                data.getJSONArray("transactions").put(JSONObject().put("id", "x$i").put("user_id", "42").put("type", "CREDIT")
                    .put("reason", if (i == 17) "MARKETING_BONUS" else "INVITE_REWARD").put("amount", 1).put("days_ago", 6 + i))
            }
        }
        openWallet("112")
        waitFor("任务奖励")
        compose.onNodeWithContentDescription("今日收益 35 金豆").assertExists()
        assertShown("+30", "-50", "好物兑换", "${today().minusDays(2)} 12:00")
        click("收入")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("好物兑换")).fetchSemanticsNodes().isEmpty() }
        waitFor("任务奖励")
        list.performScrollToKey("footer")
        waitFor("运营奖励")
        list.performScrollToKey("t4") // the first page stays above the next
        compose.onNodeWithContentDescription("返回").performClick()
        waitFor("排行榜")
    }

    @Test
    fun theCompactSummaryOpensTheLedger() {
        useData { it.getJSONObject("client").put("ui", JSONObject(File("src/main/res/raw/ui_config.json").readText())
            .apply { getJSONObject("pages").getJSONObject("wallet").put("summary_style", "compact") }) }
        launch()
        waitFor("95")
        click("95")
        waitFor(hasTestTag("coin-asset-amount") and hasClickAction())
    }

    @Test
    fun showsAFailedRefreshAboveTheSummary() {
        openWallet("95")
        waitFor("任务奖励") // the wallet's own first load has answered
        backend.stop()
        list.performTouchInput { swipeDown() }
        waitFor("网络连接失败，请检查网络")
        val banner = compose.onNodeWithText("网络连接失败，请检查网络").getUnclippedBoundsInRoot()
        assertTrue(banner.bottom <= compose.onNodeWithContentDescription("可用金豆 95 金豆").getUnclippedBoundsInRoot().top)
    }

    @Test
    fun dropsThePreviousAccountsSummary() {
        app.container.session().signIn("member-token", "42")
        runBlocking { app.container.wallet.refreshWallet() }
        app.container.session().signIn("member-43", "43")
        val wallet = WalletViewModel(app.container)
        assertEquals(WalletSummary.empty, wallet.state.coinAccountState)
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); wallet.state.isSuccess }
        assertEquals(100, wallet.state.coinAccountState.balance)
    }
}
