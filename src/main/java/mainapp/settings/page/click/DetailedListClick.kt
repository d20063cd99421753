/*
 * Handles a settings click by opening AgreementPage with the detailed-list key and a fixed Chinese
 * title.
 */
package mainapp.settings.page.click

import app.core.ui.page.AgreementPage

class DetailedListClick(private val settingsFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        AgreementPage.open(settingsFragment.requireActivity(), "detailed_list_agreement", "收集个人信息明示清单", 1)
    }
}
