/*
 * Reads every value straight from the private "session" preferences, so the getters always see the
 * latest write.
 */
package app.state

import android.content.Context

/** The signed-in account and stored JSON, kept in the app's preferences. */
class Session(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    val token: String? get() = prefs.getString("token", null)
    val settingsJson: String? get() = prefs.getString("settings_json", null)
    val itemsJson: String? get() = prefs.getString("items_json", null)

    fun saveSettings(json: String) = prefs.edit().putString("settings_json", json).apply()
    fun saveItems(json: String) = prefs.edit().putString("items_json", json).apply()
    fun currentUserId(): String? = prefs.getString("user_id", null)
    fun currentRevision() = prefs.getLong("revision", 0)
    /**
     * Joins the user id and revision, such as "u1#3"; signing in again as the same user still
     * changes the key.
     */
    fun accountKey() = "${currentUserId()}#${currentRevision()}"

    /** A new revision per sign-in marks every change of account. */
    fun signIn(token: String, userId: String) {
        // commit writes synchronously, so the new token is readable before the next request; a
        // revision of 2 becomes 3 here.
        prefs.edit().putString("token", token).putString("user_id", userId).putLong("revision", currentRevision() + 1).commit()
    }
}
