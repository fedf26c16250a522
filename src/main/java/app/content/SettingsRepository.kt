/*
 * Keeps settings and legal items in step between the session's saved JSON and the API.
 * loadSettings parses the saved settings JSON and caches the result. refreshSettings fetches the
 * client config, saves it, fills that same cache and updates entitlements. A mutex plus a
 * generation counter let callers queued behind a finished refresh reuse its result instead of
 * fetching again. fetchLegalItems saves its response for getStoredItems to read back.
 */
package app.content

import app.network.Api
import app.network.ApiCall
import app.device.DeviceInfo
import app.model.ContentItem
import app.model.JsonUtils
import app.model.Settings
import app.model.VersionCheck
import app.state.Entitlements
import app.state.Session
import app.state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.synchronized

class SettingsRepository(
    private val api: Api,
    private val session: Session,
    private val entitlements: Entitlements,
    private val ui: UiState,
) {
    /**
     * Raised once per completed refresh; volatile so it can be read before taking the mutex.
     */
    @Volatile private var generation = 0L

    private var cachedConfig: Settings? = null
    private val refreshMutex = Mutex()

    /**
     * lastSource and cachedSettings change only under this object's monitor, taken by loadSettings
     * and inside refreshSettings.
     */
    private var lastSource: String? = null
    private var cachedSettings: Settings? = null

    @Synchronized
    fun loadSettings(): Settings? {
        val source = session.settingsJson
        if (source == null) {
            lastSource = null
            cachedSettings = null
        } else if (source != lastSource) {
            cachedSettings = JsonUtils.parseObject(source)?.let {
                Settings.fromJson(it, ui.uiConfig)
            }
            lastSource = source
        } else if (cachedSettings?.uiConfig !== ui.uiConfig) {
            cachedSettings = JsonUtils.parseObject(source)?.let {
                Settings.fromJson(it, ui.uiConfig)
            }
            lastSource = source
        }
        return cachedSettings
    }

    fun getStoredItems(): List<ContentItem> {
        val blob = session.itemsJson ?: return emptyList()
        val root = JsonUtils.parseObject(blob) ?: return emptyList()
        return JsonUtils.getArray(root, "items").map { ContentItem.fromJson(it) }
    }

    suspend fun fetchVersionCheck(): VersionCheck = ApiCall.call {
        val json = api.get(
            "/app/version/check",
            mapOf(
                "version_code" to DeviceInfo.versionCode().toString(),
                "channel" to DeviceInfo.channel(),
            ),
        )
        VersionCheck.parse(json)
    }

    suspend fun refreshSettings(): Settings {
        // Read before locking: if a refresh completes while this caller waits, the counter will
        // differ.
        val observedGeneration = generation
        refreshMutex.withLock {
            // Another caller finished a refresh while this one waited for the lock; reuse its result.
            if (observedGeneration != generation) {
                return requireNotNull(cachedConfig)
            }
            val fetched = ApiCall.call {
                ui.load()
                val fetched = api.get(
                    "/app/config/client",
                    mapOf("system" to "android", "brand" to DeviceInfo.brand()),
                ) ?: return@call withContext(Dispatchers.IO) {
                    loadSettings() ?: Settings.fromJson(null, ui.uiConfig)
                }
                val uiConfig = ui.applyConfig(fetched.optJSONObject("ui"))
                withContext(Dispatchers.IO) {
                    // The ui section goes to ui.applyConfig, so it is dropped from the object
                    // before it is saved and parsed.
                    fetched.remove("ui")
                    val fetchedJson = fetched.toString()
                    if (fetchedJson != session.settingsJson) session.saveSettings(fetchedJson)
                    Settings.fromJson(fetched, uiConfig).also {
                        synchronized(this@SettingsRepository) {
                            // Fills the loadSettings cache, so a later call sees matching text and
                            // need not reparse.
                            lastSource = fetchedJson
                            cachedSettings = it
                        }
                    }
                }.also { entitlements.update(it.entitlements) }
            }
            cachedConfig = fetched
            generation = observedGeneration + 1
            return fetched
        }
    }

    suspend fun fetchLegalItems(): List<ContentItem> = ApiCall.call {
        val json = api.get(
            "/app/legal",
            mapOf("system" to "android", "brand" to DeviceInfo.brand()),
        )
        val items = JsonUtils.getArray(json, "items").map { ContentItem.fromJson(it) }
        // Saved only when a response arrived.
        if (json != null) session.saveItems(json.toString())
        items
    }
}
