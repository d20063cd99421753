/*
 * Shows an age-picker dialog with a wheel of age strings and an ad slot, and reports the chosen
 * age to a listener when confirmed. Scrolling the wheel updates age, confirm passes it to listener
 * and dismisses, and cancel just dismisses.
 */
package app.feature.common.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.fenvovo.jpgfgvg.csdpfgh.gsdpfg.WheelView
import com.xy.memo.ramble.R
import app.dialog.common.BaseDialog
import app.ads.common.loadAd

class AgeSelectDialog(var dialogContext: Context) : BaseDialog(dialogContext) {


    /**
     * Wheel items are strings that onSelected parses back with toInt, so every entry must be a
     * whole number.
     */
    private var ages = listOf("5","70")
    /**
     * Starts at 5, so confirming without moving the wheel reports 5.
     */
    var age = 5
    override fun layoutId()= R.layout.dial_age_select

    override fun initView() {
        findViewById<WheelView>(R.id.scroll_age_select_age).items = ages
        // The cast throws ClassCastException unless the dialog was built with an Activity context.
        val atyContext = dialogContext as Activity
        val adContiner = findViewById<FrameLayout>(R.id.fl_a_container)
        loadAd(atyContext,adContiner,1)
        findViewById<WheelView>(R.id.scroll_age_select_age).setOnWheelViewListener(object : WheelView.OnWheelViewListener(){
            override fun onSelected(position: Int, item: String) {
                age = item.toInt()
            }
        })
        // With no listener set, confirm only dismisses.
        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener { v -> listener?.onAgeSelect(age);dismiss() }
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener { v  ->dismiss() }

    }

    override fun dimAmount() = 0.8f

    override fun headerView(): Nothing? {
        return null
    }

    override fun footerView(): Nothing? {
       return null
    }

    /**
     * 选择年龄
     */
    fun selectAge(ageIndex: Int) {
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(ageIndex)
    }

    var listener: OnAgeSelectListener? = null;

    interface OnAgeSelectListener {
        fun onAgeSelect(age: Int)
    }

}
