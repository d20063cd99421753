/*
 * Reads the Android id from secure settings through the context held by AccountManager.
 */
package core.common.util

import android.provider.Settings
import com.base.app.AccountManager

object DeviceUtils {
    /** The device's Android id, or "" where it has none. */
    fun getDeviceId(): String =
        Settings.Secure.getString(AccountManager.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
