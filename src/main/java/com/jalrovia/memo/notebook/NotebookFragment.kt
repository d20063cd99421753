/*
 * Shows the stored notebooks in a two-column staggered grid and lets the user add, open or delete
 * them. loadNotebooks pulls every notebook from NotebookHelper and gives the same list to the
 * fragment and the adapter. It runs on refresh, on an "add" status, and after each delete. Tapping
 * the add icon or an item's menu icon opens AddNotebookActivity, but only through
 * ensurePermissions. Long-pressing the menu icon opens a DeleteDialog that is reused across
 * presses.
 */
package com.jalrovia.memo.notebook

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.common.utils.ClickUtils
import app.common.utils.StatusBarUtils
import app.feedback.ui.base.BaseFragment
import app.memo.notebook.list.DeleteDialog
import app.memo.notebook.list.NotebookAdapter
import app.memo.notebook.list.NotebookHelper
import app.memo.notebook.list.NotebookIds
import app.memo.notebook.list.NotebookView
import app.memo.notebook.list.Notebook
import app.common.permission.ensurePermissions
import app.widget.recycler.adapter.base.QuickAdapter
import com.fenvovo.jpgfgvg.feedback.FeedbackActivity
import com.xy.memo.ramble.R
import org.jetbrains.anko.support.v4.startActivity

class NotebookFragment : BaseFragment(), NotebookView {

    private var notebookAdapter: NotebookAdapter? = null
    /**
     * Replaced on every reload with the latest query result, and the same list goes to the
     * adapter, so a tapped position points to the same Notebook in both.
     */
    private var items: MutableList<Notebook> = mutableListOf()
    /**
     * Read once when the fragment is created and reused for every new Notebook.
     */
    private var ids = NotebookIds.ids()

    /**
     * Built on the first delete request and kept for later ones, so the dialog is only ever
     * created once.
     */
    private var deleteDialog: DeleteDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_notebook
    }

    override fun onRefresh() {
        loadNotebooks()
    }

    /**
     * Only the "add" status triggers a reload; any other status string is ignored.
     */
    override fun onStatusChanged(status: String) {
        if (status == "add") {
            loadNotebooks()
        }
    }

    private fun loadNotebooks() {
        val list =
            NotebookHelper.queryAll()
        items = list.toMutableList()
        notebookAdapter?.setItems(items)
        // The empty view is set only when the query returns nothing, for example after the last
        // notebook is deleted and the list reloads.
        if (items.isEmpty()) {
            notebookAdapter?.setEmptyView(R.layout.layout_empty_notebook)
        }
    }

    override fun initView() {
        val activity = requireActivity()

        val rlNotebookTop = requireView().findViewById<RelativeLayout>(R.id.rl_notebook_top)
        StatusBarUtils.setPaddingTop(activity, rlNotebookTop)
        StatusBarUtils.setStatusBar(requireActivity())
        val ivAdd = requireView().findViewById<ImageView>(R.id.iv_notebook_add)
        ClickUtils.setOnSingleClickListener(ivAdd, object : ClickUtils.OnSingleClickListener {
            override fun onSingleClick() {
                requireActivity().ensurePermissions {
                    AddNotebookActivity.launch(
                        requireActivity(),
                        Notebook(ids = ids),
                        this@NotebookFragment,
                    )
                }
            }
        })
        val ivSetting = requireView().findViewById<ImageView>(R.id.iv_setting)
        ClickUtils.setOnSingleClickListener(ivSetting, object : ClickUtils.OnSingleClickListener {
            override fun onSingleClick() {
                startActivity<FeedbackActivity>()
            }
        })
        val rvNotebook = requireView().findViewById<RecyclerView>(R.id.recycler_notebook)
        // The grid has two vertical columns, and this override stops the RecyclerView itself from
        // scrolling vertically.
        rvNotebook.layoutManager =
            object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        notebookAdapter = NotebookAdapter()
        rvNotebook.adapter = notebookAdapter
        // The menu icon is the only child view id registered here.
        notebookAdapter?.addChildClickViewIds(R.id.item_ntbk_iv_menu)
        notebookAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        notebookAdapter?.setOnItemChildLongClickListener { adapter, view, position ->
            onItemChildLongClick(adapter, view, position)
        }
    }

    private fun onItemChildClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
        val activity = requireActivity()
        activity.ensurePermissions {
            // Opens the activity with the notebook already at this position, not with a new
            // Notebook built from ids as the add button does.
            AddNotebookActivity.launch(
                requireActivity(),
                items[position],
                this,
            )
        }
    }

    private fun onItemChildLongClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
        val bean = adapter.data[position] as Notebook
        val viewId = view.id
        // Long presses on any view other than the menu icon are ignored.
        if (viewId == R.id.item_ntbk_iv_menu) {
            val activity = requireActivity()
            activity.ensurePermissions {
                if (deleteDialog == null) {
                    deleteDialog = DeleteDialog(requireActivity())
                }
                // The listener is replaced on every long press, so the reused dialog deletes the
                // notebook pressed this time and not one captured by an earlier press.
                deleteDialog!!.setOnDeleteListener(object : DeleteDialog.OnDeleteListener {
                    override fun delete() {
                        NotebookHelper.delete(bean)
                        // Querying again after the delete refreshes items, the adapter and the
                        // empty view together.
                        loadNotebooks()
                    }
                })
                deleteDialog!!.show()
            }
        }
    }


}
