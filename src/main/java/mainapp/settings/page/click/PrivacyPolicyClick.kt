/*
 * Handles a settings click by opening AgreementPage with the privacy agreement key and a fixed
 * title.
 */
package mainapp.settings.page.click

import app.core.ui.page.AgreementPage

class PrivacyPolicyClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        AgreementPage.open(settingsFragment.requireActivity(), "privacy_agreement", "隐私政策", 1)
    }
}
