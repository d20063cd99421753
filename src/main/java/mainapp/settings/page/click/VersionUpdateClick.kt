/*
 * Handles a settings click by logging an analytics event, then building a VersionCheckRequest and
 * handing it to the fragment's updateManager for a version check.
 */
package mainapp.settings.page.click

import com.umeng.analytics.MobclickAgent
import com.versionupdate.model.VersionCheckRequest
import common.util.core.ChannelUtils

class VersionUpdateClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(settingsFragment.requireActivity(), "jcgx")
        val versionMessage = VersionCheckRequest()
        versionMessage.appSource = "mbbwl"
        versionMessage.channelName =
            ChannelUtils.getChannel(settingsFragment.requireActivity())
        versionMessage.configKey = "version_message_info"
        settingsFragment.updateManager.checkVersion(versionMessage)
    }
}
