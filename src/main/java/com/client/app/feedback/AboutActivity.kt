/*
 * An about screen on BaseActivity2: it pads its top bar under the transparent status bar, closes
 * on back, and shows a fixed title and the version name from AppUtils.
 */
package com.client.app.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.utils.StatusBarUtils
import com.jalrovia.main.base.BaseActivity2
import com.xy.memo.ramble.R
import core.common.util.AppUtils

/**
 * The app's name and installed version.
 */
class AboutActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingTop(this, findViewById(R.id.rl_top))
        StatusBarUtils.setStatusBar(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<TextView>(R.id.tv_version).text = "版本 ${AppUtils.getVersionName()}"
    }
}
