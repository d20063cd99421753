/*
 * A dialog that loads an ad into its container and offers only a cancel button. It adds no header
 * or footer, and it dims the screen more than BaseDialog does.
 */
package app.feature.common.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.xy.memo.ramble.R
import app.dialog.common.BaseDialog
import app.ads.common.loadAd

class TimeDialog(var dialogContext: Context) : BaseDialog(dialogContext) {
    override fun layoutId() = R.layout.dial_time

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The context must be an Activity, or this cast throws ClassCastException.
        val atyContext = dialogContext as Activity
        val adContiner = findViewById<FrameLayout>(R.id.fl_container)
        loadAd(atyContext, adContiner, 1)
        // The cancel button only dismisses; it reports nothing back to the caller.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { dismiss() }
    }

    /**
     * 0.8 instead of BaseDialog's 0.5 darkens what lies behind the dialog more.
     */
    override fun dimAmount() = 0.8f

    override fun headerView(): Nothing? {
        return null
    }

    override fun footerView(): Nothing? {
        return null
    }
}
