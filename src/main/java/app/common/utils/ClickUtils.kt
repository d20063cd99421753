/*
 * Drops taps that come too soon after the last accepted one; each call keeps its own time of that
 * last tap inside the listener it sets.
 */
package app.common.utils

import android.os.SystemClock
import android.view.View

object ClickUtils {
    private const val MIN_CLICK_INTERVAL = 500L

    fun interface OnSingleClickListener {
        fun onSingleClick()
    }

    /**
     * Calls [listener] on a tap of [view], ignoring taps that come within 500 ms of the last one
     * it took, so a double tap acts once.
     */
    fun setOnSingleClickListener(view: View, listener: OnSingleClickListener) {
        var lastClickTime: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            val last = lastClickTime
            // The first tap always acts because no time is stored yet; after one accepted at 1000
            // ms, a tap at 1400 is dropped and one at 1500 acts.
            if (last == null || now - last >= MIN_CLICK_INTERVAL) {
                lastClickTime = now
                listener.onSingleClick()
            }
        }
    }
}
