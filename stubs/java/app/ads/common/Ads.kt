// Stand-in for the ad SDK's banner loader: this build shows no ads.
package app.ads.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** Would show an ad of [type] in [container]; here the container stays empty and is hidden. */
fun loadAd(activity: Activity, container: ViewGroup, type: Int) {
    container.removeAllViews()
    container.visibility = View.GONE
}
