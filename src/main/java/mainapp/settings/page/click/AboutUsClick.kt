/*
 * Handles a settings click as a no-argument function: records an analytics event, then opens
 * AboutActivity.
 */
package mainapp.settings.page.click

import com.client.app.feedback.AboutActivity
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.internals.AnkoInternals

class AboutUsClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(settingsFragment.requireActivity(), "gywm")
        // requireActivity throws if the fragment is not attached to an activity.
        AnkoInternals.internalStartActivity(settingsFragment.requireActivity(), AboutActivity::class.java, arrayOf())
    }
}
