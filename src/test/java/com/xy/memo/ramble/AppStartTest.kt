/*
 * Drives a cold start under Robolectric. It builds whatever activity the launcher intent names,
 * accepts the privacy dialog that this start shows, then builds the screen the splash started and
 * checks that the first tab is active.
 */
package com.xy.memo.ramble

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.ui.dialog.PrivacyDialog
import com.jalrovia.main.MainActivity
import com.jalrovia.memo.notebook.NotebookFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as its launcher does, agrees to the privacy terms and reaches the main screen;
 * the README's start command runs this and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun launcherReachesNotebookTabAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the manifest rather than being named, so the test
        // follows the launcher entry wherever it points.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(splashClass, launch).setup().get()
        println("screen: ${splash.javaClass.name}")

        // The cast fails the test if the newest dialog is not a PrivacyDialog.
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        println("dialog: ${dialog.findViewById<TextView>(R.id.tv_title).text}")
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        // Runs main-looper tasks due within the next three seconds, so a delayed start of the next
        // screen has already happened.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)

        // Robolectric records started activities without running them, so the main screen is built
        // by hand from the recorded intent.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // single fails unless exactly one fragment is visible.
        val shown = (main as FragmentActivity).supportFragmentManager.fragments.single { it.isVisible }
        println("screen: ${main.javaClass.name}, tab 1 showing ${shown.javaClass.simpleName}")
        assertTrue(shown is NotebookFragment)
        assertTrue(main.findViewById<LinearLayout>(R.id.ll_one).isSelected)
        assertEquals(main.getColor(R.color.tab_text_selected), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        // These pin the generated resource ids to fixed numbers, so adding or reordering resources
        // breaks the test.
        assertEquals(R.color.tab_text_selected, 2131034159)
        assertEquals(R.layout.activity_main, 2131427406)
    }
}
