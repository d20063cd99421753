package mainapp.settings.page.click

import mainapp.settings.page.util.AgreementLauncher

class UserAgreementClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        // Opens the agreement under this key. requireActivity throws when the fragment is
        // detached.
        AgreementLauncher.openAgreement(settingsFragment.requireActivity(), "user_agreement", "用户协议")
    }
}
