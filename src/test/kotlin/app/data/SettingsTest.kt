package app.data

import app.model.ContentItem
import app.network.ApiException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest : StubbedData() {
    @Test
    fun refreshesSavesAndLoadsSettings() = runBlocking {
        val app = start()
        val settings = app.settings.refreshSettings()
        assertEquals(setOf("SignIn", "Invite", "Feedback"), app.entitlements.allowed)
        assertEquals(true, settings.wechatLoginEnabled)
        assertSame(app.ui.versionCode, settings.versionCode)
        // The saved JSON leaves "ui" out; loading keeps one instance until the UI config changes.
        assertTrue(JSONObject(app.session().settingsJson!!).isNull("ui"))
        assertSame(settings, app.settings.loadSettings())
        app.ui.applyConfig(JSONObject())
        val reloaded = app.settings.loadSettings()!!
        assertNotSame(settings, reloaded)
        assertSame(app.ui.versionCode, reloaded.versionCode)
        assertEquals(settings.entitlements, reloaded.entitlements)
    }

    @Test
    fun concurrentRefreshesShareOneRequest() = runBlocking {
        val settings = start().settings
        val first = async { settings.refreshSettings() }
        val second = async { settings.refreshSettings() }
        assertSame(first.await(), second.await())
        assertNotSame(first.await(), settings.refreshSettings())
    }

    @Test
    fun fetchesAndStoresLegalTexts() = runBlocking {
        val settings = start().settings
        assertEquals(emptyList<ContentItem>(), settings.getStoredItems())
        val items = settings.fetchLegalItems()
        assertEquals(listOf("privacy", "terms"), items.map { it.key })
        assertEquals(items, settings.getStoredItems())
    }

    @Test
    fun keepsNoLegalTextsWhenOneFailsToParse() = runBlocking {
        val settings = start { it.getJSONArray("legal").getJSONObject(1).remove("title") }.settings
        assertTrue(runCatching { settings.fetchLegalItems() }.exceptionOrNull() is ApiException)
        assertEquals(emptyList<ContentItem>(), settings.getStoredItems())
    }

    @Test
    fun unbindsWechat() = runBlocking {
        val wechat = start().wechat
        val status = wechat.unbindWechat()
        assertEquals(listOf(false, true, null), listOf(status.bound, status.enabled, status.nickname))
        assertEquals(false, wechat.getWechatBindingStatus().bound)
    }
}
