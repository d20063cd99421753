/*
 * Lays a screen's top bar out under a transparent status bar through ImmersionBar: one call styles
 * the status bar, the other pads the top bar by its height.
 */
package app.common.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtils {

    /**
     * Moves the content of [view], a screen's top bar, below the status bar it is drawn under.
     */
    fun setPaddingTop(activity: Activity, view: View) {
        // The height is added to the current top padding, so calling this twice on one view pads
        // it twice.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + ImmersionBar.getStatusBarHeight(activity),
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * A transparent status bar with dark icons, drawn over the screen's content.
     */
    fun setStatusBar(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init()
    }
}
