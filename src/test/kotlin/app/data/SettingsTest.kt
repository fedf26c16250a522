package app.data

import app.StubbedApp
import app.model.WechatBindingStatus
import app.network.ApiException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest : StubbedApp() {
    @Test
    fun refreshesSettingsAndLegalTextsAndUnbindsWechat() = runBlocking {
        useData { it.getJSONObject("client").put("ui", JSONObject()) } // replaces the shipped UI config
        val member = member()
        val settings = member.settings.refreshSettings()
        assertEquals(setOf("SignIn", "Invite", "Feedback"), member.entitlements.allowed)
        assertTrue(settings.wechatLoginEnabled)
        assertSame(member.ui.uiConfig, settings.uiConfig)
        // The saved JSON leaves "ui" out; loading keeps one instance until the UI config changes.
        assertTrue(JSONObject(member.session().settingsJson!!).isNull("ui"))
        assertSame(settings, member.settings.loadSettings())
        member.ui.applyConfig(JSONObject())
        val reloaded = member.settings.loadSettings()!!
        assertNotSame(settings, reloaded)
        assertSame(member.ui.uiConfig, reloaded.uiConfig)
        assertEquals(settings.entitlements, reloaded.entitlements)
        assertEquals(emptyList<Any>(), member.settings.getStoredItems())
        val items = member.settings.fetchLegalItems()
        assertEquals(listOf("privacy", "terms"), items.map { it.key })
        assertEquals(items, member.settings.getStoredItems())
        member.wechat.unbindWechat()
        assertEquals(WechatBindingStatus(false, true, null), member.wechat.getWechatBindingStatus())
    }

    @Test
    fun concurrentSettingsRefreshesShareOneRequest() = runBlocking {
        val settings = member().settings
        val first = async { settings.refreshSettings() }
        val second = async { settings.refreshSettings() }
        assertSame(first.await(), second.await())
        assertNotSame(first.await(), settings.refreshSettings())
    }

    @Test
    fun keepsNoLegalTextsWhenOneFailsToParse() = runBlocking {
        useData { it.getJSONArray("legal").getJSONObject(1).remove("title") }
        val settings = member().settings
        assertTrue(runCatching { settings.fetchLegalItems() }.exceptionOrNull() is ApiException)
        assertEquals(emptyList<Any>(), settings.getStoredItems())
    }
}
