/*
 * Base for the app's dialogs: subclasses give a layout and their setup. onCreate stacks the
 * header, the layout and the footer in a vertical column with no title, sets the dim amount and
 * then calls initView.
 */
package app.dialog.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout

/**
 * A dialog built from one layout, with an optional header and footer above and below it.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun layoutId(): Int

    abstract fun initView()

    open fun dimAmount() = 0.5f

    open fun headerView(): View? = null

    open fun footerView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        headerView()?.let { root.addView(it) }
        layoutInflater.inflate(layoutId(), root)
        footerView()?.let { root.addView(it) }
        setContentView(root)
        window!!.setDimAmount(dimAmount())
        // initView runs last, after setContentView, so its findViewById calls can reach the
        // inflated layout.
        initView()
    }
}
