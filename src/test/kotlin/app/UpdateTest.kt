package app

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.StubBackend
import java.net.URL

class UpdateTest : StubbedApp() {
    private fun release(forced: Boolean) = useData {
        it.getJSONObject("release").put("version_code", 2137).put("version_name", "2.1.37").put("forced", forced)
    }

    /** FileProvider keeps each authority's roots in a static cache, which outlives a test's files dir. */
    @Before
    fun allowInstalls() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    private fun assertInstallerStarted() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("重新打开安装界面").fetchSemanticsNodes().isNotEmpty() }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
    }

    @Test
    fun newerReleaseDownloadsAndStartsTheInstaller() {
        release(forced = false)
        launch("member-token", "42")
        waitFor("发现新版本")
        compose.onNodeWithText("v2.1.37").assertExists()
        compose.onNodeWithText("立即更新").performClick()
        assertInstallerStarted()
        assertEquals(65536L, app.filesDir.resolve("updates/2137.apk").length())
    }

    @Test
    fun forcedUpdateCantBeDismissed() {
        release(forced = true)
        launch("member-token", "42")
        waitFor("当前版本需更新后继续使用")
        compose.onAllNodesWithText("稍后再说").assertCountEquals(0)
    }

    @Test
    fun failedDownloadShowsFailedAndRetries() {
        val data = release(forced = false)
        launch("member-token", "42")
        waitFor("发现新版本")
        val port = URL(backend.url).port
        backend.stop()
        compose.onNodeWithText("立即更新").performClick()
        waitFor("下载失败，请重试")
        backend = StubBackend(data).start(port)
        compose.onNodeWithText("重试下载").performClick()
        assertInstallerStarted()
    }
}
