package mainapp.settings.page.click

import mainapp.settings.page.util.AgreementLauncher

class PrivacyPolicyClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        // Opens the agreement under this key. requireActivity throws when the fragment is
        // detached.
        AgreementLauncher.openAgreement(settingsFragment.requireActivity(), "privacy_agreement", "隐私政策")
    }
}
