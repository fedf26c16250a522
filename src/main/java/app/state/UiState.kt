/*
 * Holds the UI config as Compose state: load reads the raw resource once, and applyConfig swaps in
 * a config from the backend.
 */
package app.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.R
import app.ui.locals.UiConfig
import org.json.JSONObject

/** The UI config of LocalConfig: the shipped default until the backend sends a "ui" section. */
class UiState(private val context: Context) {
    var uiConfig by mutableStateOf(UiConfig(JSONObject()))
        private set
    /**
     * Guards load, so the raw resource is parsed at most once per UiState.
     */
    private var loaded = false

    fun load() {
        if (loaded) return
        loaded = true
        uiConfig = UiConfig(JSONObject(context.resources.openRawResource(R.raw.ui_config).bufferedReader().use { it.readText() }))
    }

    /**
     * A null config keeps the current one; either way, the config now in effect is returned.
     */
    fun applyConfig(json: JSONObject?): UiConfig {
        if (json != null) uiConfig = UiConfig(json)
        return uiConfig
    }
}
