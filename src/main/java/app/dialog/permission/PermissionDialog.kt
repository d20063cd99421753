/*
 * A confirm dialog on the shared dialog_confirm layout whose wording depends on mode. The caller
 * sets the confirm action before showing it, and cancel only closes it.
 */
package app.dialog.permission

import android.content.Context
import android.widget.TextView
import app.dialog.common.BaseDialog
import com.xy.memo.ramble.R

/**
 * Tells why the storage permission is needed before it is asked for ([mode] 2), or, once it was
 * refused, that it can be granted in the app's settings ([mode] 1). Confirm closes the dialog,
 * then runs the action set by setOnConfirm.
 */
class PermissionDialog(context: Context, private val mode: Int) : BaseDialog(context) {

    interface ClickAction {
        fun onClick()
    }

    private var onConfirm: ClickAction? = null

    fun setOnConfirm(action: ClickAction) {
        onConfirm = action
    }

    override fun layoutId() = R.layout.dialog_confirm

    override fun initView() {
        // Only mode 1 gets the settings wording; 2, or any other value, gets the request wording.
        val settings = mode == 1
        findViewById<TextView>(R.id.tv_content).text =
            if (settings) "存储权限已被拒绝，拍照需要它来保存照片，请到设置中开启" else "拍照需要存储权限，用来保存您拍下的照片"
        findViewById<TextView>(R.id.tv_confirm).text = if (settings) "去设置" else "去授权"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Dismiss comes first, so the action runs once the dialog is closing; with no action
            // set, confirm only closes it.
            dismiss()
            onConfirm?.onClick()
        }
    }
}
