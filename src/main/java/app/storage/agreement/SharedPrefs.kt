/*
 * Wraps one SharedPreferences file in private mode, opened by name from the context AccountManager
 * holds. Reads pass the caller's default through, and each put makes its own edit and applies it,
 * which updates memory at once and writes to disk in the background.
 */
package app.storage.agreement

import android.content.Context
import android.content.SharedPreferences
import com.base.app.AccountManager

/**
 * One named preferences file of the app; each put is saved at once.
 */
class SharedPrefs private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /**
     * The default is non-null and a put of null removes the key, so the !! holds.
     */
    fun getString(key: String, defValue: String) = prefs.getString(key, defValue)!!

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        // AccountManager.init must have run first, or getContext throws.
        fun getPrefs(name: String) =
            SharedPrefs(AccountManager.getContext().getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
