/*
 * Reads the installed package's version name through the package manager, using the context from
 * AccountManager.
 */
package core.common.util

import com.base.app.AccountManager

object AppUtils {
    /** The installed version's name, as the manifest gives it. */
    fun getVersionName(): String {
        val context = AccountManager.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
