package app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class WechatLoginTest : StubbedApp() {
    /** Opens the login screen from guest 50's Mine screen, its WeChat bound after launch if asked. */
    private fun openLogin(bound: Boolean = false) {
        launch("guest-token", "50")
        if (bound) runBlocking { app.container.wechat.bindWechat("other-device") }
        waitFor("绑定微信")
        compose.onNodeWithText("绑定微信", useUnmergedTree = true).performClick()
        waitFor("微信登录")
    }

    @Test
    fun guestBindsWechatAndMineShowsTheMember() {
        openLogin()
        // The button is enabled once the binding status has arrived.
        waitFor(hasText("微信一键登录") and isEnabled())
        click("微信一键登录")
        waitFor("模拟授权")
        click("模拟授权")
        waitFor("ID 50 · 微信用户mock-d")
    }

    @Test
    fun boundAccountShowsTheHintAndReturns() {
        openLogin(bound = true)
        waitFor("当前账号已绑定微信，无需重复登录。")
        click("返回我的")
        waitFor("绑定微信")
    }

    @Test
    fun disabledLoginCantStartAndAMissingPolicyShowsAMessage() {
        useData { it.put("legal", JSONArray()).getJSONObject("client").put("wechat_login_enabled", false) }
        openLogin()
        waitFor("微信登录暂未开通，请稍后再试。")
        compose.onNodeWithText("微信一键登录").assertIsNotEnabled()
        compose.onNodeWithText("查看隐私政策").performScrollTo().performClick()
        compose.waitUntil(10_000) { ShadowToast.showedToast("隐私政策暂不可用，请稍后重试") }
    }
}
