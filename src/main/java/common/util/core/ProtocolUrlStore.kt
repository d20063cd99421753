/*
 * Keeps agreement page URLs in the protocol_urls preferences, which the prefs getter looks up
 * again on every access.
 */
package common.util.core

import app.storage.agreement.SharedPrefs

/**
 * The agreement pages' URLs, by key (privacy_agreement, user_agreement, sdk_list_agreement,
 * detailed_list_agreement); a key never saved reads as "".
 */
object ProtocolUrlStore {
    private val prefs get() = SharedPrefs.getPrefs("protocol_urls")

    fun saveUrl(key: String, url: String?) = prefs.putString(key, url)

    fun getUrl(key: String) = prefs.getString(key, "")
}
