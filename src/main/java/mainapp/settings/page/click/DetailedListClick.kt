package mainapp.settings.page.click

import mainapp.settings.page.util.AgreementLauncher

class DetailedListClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        // Opens the agreement under this key. requireActivity throws when the fragment is
        // detached.
        AgreementLauncher.openAgreement(settingsFragment.requireActivity(), "detailed_list_agreement", "收集个人信息明示清单")
    }
}
