/*
 * Checks the main screen's bottom tabs, the double-press back exit and the stored first launch
 * time. Each tab row holds its icon at child 0 and its label at child 1, which the tab test reads
 * directly.
 */
package com.xy.memo.ramble

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.SpUtils
import app.feedback.ui.fragment.cloud.CloudFragment
import com.fenvovo.jpgfgvg.ThirdTabFragment
import com.jalrovia.main.MainActivity
import com.jalrovia.memo.notebook.NotebookFragment
import mainapp.settings.page.click.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTabsTest : AppTest() {
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun eachTabShowsItsPageAndAloneLooksSelected() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        var main = screen.get()
        // Each entry holds the tab's row, the fragment it must show and the icon it shows while
        // selected.
        val tabs = listOf(
            Triple(R.id.ll_one, NotebookFragment::class.java, R.mipmap.tab_notebook_selected),
            Triple(R.id.ll_two, CloudFragment::class.java, R.mipmap.tab_cloud_selected),
            Triple(R.id.ll_three, ThirdTabFragment::class.java, R.mipmap.tab_third_selected),
            Triple(R.id.ll_four, SettingsFragment::class.java, R.mipmap.tab_settings_selected),
        )
        // Tabs are visited out of order and tab 2 twice, so a selection that is not cleared would
        // show up.
        for (index in listOf(1, 2, 3, 0, 2, -1, 1)) {
            // -1: the screen is made anew (a rotation) and shows the first tab.
            if (index < 0) main = screen.recreate().get() else main.findViewById<LinearLayout>(tabs[index].first).performClick()
            ShadowLooper.idleMainLooper()
            // The recreate round is then checked the same way as a tap on tab 0.
            val index = maxOf(index, 0)
            assertEquals(tabs[index].second, main.supportFragmentManager.fragments.single { it.isVisible }.javaClass)
            tabs.forEachIndexed { i, (tabId, _, selectedIcon) ->
                val tab = main.findViewById<LinearLayout>(tabId)
                val text = tab.getChildAt(1) as TextView
                val icon = shadowOf((tab.getChildAt(0) as ImageView).drawable).createdFromResId
                // Every row is checked each round: only the chosen row is selected, has the
                // selected text colour and shows its selected icon.
                assertEquals(i == index, tab.isSelected)
                assertEquals(i == index, text.currentTextColor == main.getColor(R.color.tab_text_selected))
                assertEquals(i == index, icon == selectedIcon)
            }
        }
    }

    @Test
    fun backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        val main = launch()
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // Just over two seconds pass, so the next press counts as a first press again and does not
        // exit.
        Thread.sleep(2001)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // This press comes right after the previous one, well inside two seconds, so the screen
        // finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun firstLaunchTimeIsKeptInSecondsAndNeverOverwritten() {
        // The stored value is in seconds, so it is compared with the clock divided by 1000.
        val before = System.currentTimeMillis() / 1000
        launch()
        val first = SpUtils.getLong("first_time")
        assertTrue(first in before..System.currentTimeMillis() / 1000)
        // A launch a second later would store a different second, so equality shows the first
        // value is kept.
        Thread.sleep(1000)
        launch()
        assertEquals(first, SpUtils.getLong("first_time"))
    }
}
