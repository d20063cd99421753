/*
 * Shows a dialog that cannot be cancelled, using the MyDialog style and a fixed layout, centred
 * with wrap-content size.
 */
package app.feature.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.xy.memo.ramble.R

class CenterDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dia_sys_rateus_not)
        // Outside touches and the back button cannot close it, so it must be dismissed from code
        // or a view in the layout.
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val window = window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Empty hook, called last so that content is already set.
        initView()
    }

    fun initView() {
    }

}
