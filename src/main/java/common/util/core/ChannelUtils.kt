/*
 * Reads the channel name from the app's own manifest meta-data through the package manager.
 */
package common.util.core

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /**
     * The channel this build is published on: the manifest's CHANNEL meta-data, or "" without one.
     */
    fun getChannel(context: Context): String {
        // GET_META_DATA is required; without it metaData comes back null.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
