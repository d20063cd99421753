/*
 * A delete confirmation on the dialog_confirm layout: the caller sets a delete listener, cancel
 * just closes, and confirm calls that listener, if one is set, then closes.
 */
package app.memo.notebook.list

import android.content.Context
import android.widget.TextView
import app.dialog.common.BaseDialog
import com.xy.memo.ramble.R

/**
 * Asks before a notebook is deleted; only the confirm button deletes it.
 */
class DeleteDialog(context: Context) : BaseDialog(context) {

    interface OnDeleteListener {
        fun delete()
    }

    private var onDeleteListener: OnDeleteListener? = null

    fun setOnDeleteListener(listener: OnDeleteListener) {
        onDeleteListener = listener
    }

    override fun layoutId() = R.layout.dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = "确定删除这个笔记本吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Unlike PermissionDialog, the listener runs before dismiss; with no listener set,
            // confirm only closes.
            onDeleteListener?.delete()
            dismiss()
        }
    }
}
