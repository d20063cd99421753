/*
 * Builds the settings tab: each row view is looked up in the inflated layout and given a
 * single-click listener that invokes a click object built with this fragment.
 */
package mainapp.settings.page.click

import app.common.utils.ClickUtils
import app.common.utils.StatusBarUtils
import app.feedback.ui.base.BaseFragment
import com.versionupdate.UpdateManager
import com.xy.memo.ramble.R

/**
 * The settings tab: one row for each of this package's click actions.
 */
class SettingsFragment : BaseFragment() {

    /**
     * Created on first use, because requireActivity throws before the fragment is attached; it
     * takes the same api_base_url resource that ApiFactory uses.
     */
    val updateManager by lazy { UpdateManager(requireActivity(), getString(R.string.api_base_url)) }

    override fun getLayoutId() = R.layout.fragment_settings

    override fun initView() {
        StatusBarUtils.setPaddingTop(requireActivity(), requireView().findViewById(R.id.tv_settings_title))
        bindRow(R.id.tv_about_us, AboutUsClick(this))
        bindRow(R.id.tv_feedback, FeedbackClick(this))
        bindRow(R.id.tv_version_update, VersionUpdateClick(this))
        bindRow(R.id.tv_detailed_list, DetailedListClick(this))
        bindRow(R.id.tv_privacy_policy, PrivacyPolicyClick(this))
        bindRow(R.id.tv_user_agreement, UserAgreementClick(this))
    }

    /**
     * Finds the row in the fragment's view, so it may run only after the view exists, as it does
     * from initView.
     */
    private fun bindRow(rowId: Int, click: () -> Unit) {
        ClickUtils.setOnSingleClickListener(requireView().findViewById(rowId)) { click() }
    }
}
