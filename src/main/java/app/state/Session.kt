package app.state

import android.content.Context

/**
 * The signed-in session, kept in the app's preferences: the token and user of the account, a
 * revision that changes whenever the account changes, and the stored settings and items JSON.
 */
class Session(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    val token: String? get() = prefs.getString("token", null)
    val settingsJson: String? get() = prefs.getString("settings_json", null)
    val itemsJson: String? get() = prefs.getString("items_json", null)

    fun saveSettings(json: String) = prefs.edit().putString("settings_json", json).apply()

    fun saveItems(json: String) = prefs.edit().putString("items_json", json).apply()

    fun currentUserId(): String? = prefs.getString("user_id", null)

    fun currentRevision(): Long = prefs.getLong("revision", 0)

    fun accountKey(): String = "${currentUserId()}#${currentRevision()}"

    /** Switches to another account, which starts a new revision. */
    fun signIn(token: String, userId: String) {
        prefs.edit().putString("token", token).putString("user_id", userId)
            .putLong("revision", currentRevision() + 1).commit()
    }
}
