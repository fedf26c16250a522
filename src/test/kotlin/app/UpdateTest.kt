package app

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.StubBackend
import java.net.URL

class UpdateTest : StubbedApp() {
    /** Starts signed in against a backend whose release 2.1.37 is newer than the app's. */
    private fun launchWithRelease(forced: Boolean = false) = useData {
        it.getJSONObject("release").put("version_code", 2137).put("version_name", "2.1.37").put("forced", forced)
    }.also { launch() }

    /** FileProvider keeps each authority's roots in a static cache, which outlives a test's files dir. */
    @Before
    fun allowInstalls() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    private fun assertInstallerStarted() {
        waitFor("重新打开安装界面")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive"), listOf(intent.action, intent.type))
    }

    @Test
    fun newerReleaseDownloadsAndStartsTheInstaller() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.1.35"
        launchWithRelease()
        waitFor("v2.1.37")
        assertShown("当前版本 2.1.35")
        list.performScrollToNode(hasText("v2.1.35"))
        click("立即更新")
        assertInstallerStarted()
        assertEquals(65536L, app.filesDir.resolve("updates/2137.apk").length())
    }

    @Test
    fun forcedUpdateCantBeDismissedAndRetriesAFailedDownload() {
        val data = launchWithRelease(forced = true)
        waitFor("当前版本需更新后继续使用")
        compose.onNodeWithText("稍后再说").assertDoesNotExist()
        val port = URL(backend.url).port
        backend.stop()
        click("立即更新")
        waitFor("下载失败，请重试")
        useBackend(StubBackend(data), port)
        click("重试下载")
        assertInstallerStarted()
    }
}
