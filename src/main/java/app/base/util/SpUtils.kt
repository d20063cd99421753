/*
 * Reads and writes the app's general settings in the preferences file named sp_utils, fetching
 * that file through SharedPrefs anew on every call.
 */
package app.base.util

import app.storage.agreement.SharedPrefs

/**
 * The app's general settings; a key never stored reads as 0 or false.
 */
object SpUtils {
    private val prefs get() = SharedPrefs.getPrefs("sp_utils")

    fun getInt(key: String) = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) = prefs.putInt(key, value)

    fun getLong(key: String) = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) = prefs.putLong(key, value)

    fun getBoolean(key: String) = prefs.getBoolean(key, false)
}
