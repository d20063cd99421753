/*
 * Handles a settings click by opening AgreementPage with the user agreement key and a fixed title.
 */
package mainapp.settings.page.click

import app.core.ui.page.AgreementPage

class UserAgreementClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        AgreementPage.open(settingsFragment.requireActivity(), "user_agreement", "用户协议", 1)
    }
}
