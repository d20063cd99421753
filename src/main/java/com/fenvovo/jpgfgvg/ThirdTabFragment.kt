/*
 * Inflates fragment_third and overrides none of BaseFragment's hooks.
 */
package com.fenvovo.jpgfgvg

import app.feedback.ui.base.BaseFragment
import com.xy.memo.ramble.R

/**
 * The third tab: a plain page, as nothing yet says what it holds.
 */
class ThirdTabFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_third
}
