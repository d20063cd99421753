/*
 * Handles a settings click as a no-argument function: records an analytics event, then opens
 * FeedbackActivity.
 */
package mainapp.settings.page.click

import com.fenvovo.jpgfgvg.feedback.FeedbackActivity
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.internals.AnkoInternals

class FeedbackClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        // The event is logged before navigation, against the fragment's host activity, which must
        // be attached.
        MobclickAgent.onEvent(settingsFragment.requireActivity(), "yjfk")
        AnkoInternals.internalStartActivity(settingsFragment.requireActivity(), FeedbackActivity::class.java, arrayOf())
    }
}
