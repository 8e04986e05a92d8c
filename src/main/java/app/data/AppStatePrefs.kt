package app.data

import app.util.KeyValueStore

object AppStatePrefs {
    @JvmField
    val prefs = KeyValueStore.getInstance().getStore("app_state")

    // Returns true only until the key has been consumed once.
    fun consumeFlag(key: String): Boolean {
        val store = prefs
        val value = store.getBoolean(key, true)
        if (value) store.putBoolean(key, false)
        return value
    }
}
