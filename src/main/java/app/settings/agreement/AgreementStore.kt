/*
 * Writes and reads one boolean agreement flag under key agreement_status in the app_config prefs.
 */
package app.settings.agreement

import app.storage.agreement.SharedPrefs

object AgreementStore {
    fun setAgreementStatus(agreed: Boolean) {
        val prefs = SharedPrefs.getPrefs("app_config")
        prefs.putBoolean("agreement_status", agreed)
    }

    fun getAgreementStatus(): Boolean {
        val prefs = SharedPrefs.getPrefs("app_config")
        // Reads false until a status has been stored.
        return prefs.getBoolean("agreement_status", false)
    }
}
