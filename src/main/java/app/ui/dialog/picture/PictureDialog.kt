/*
 * A full-width dialog shows a fixed list of eight picture items in a two-column grid and lets the
 * user mark at most one. When the save text is tapped, it hands the marked item to pickListener.
 * onResume builds the adapter and grid, then showPictureList wires item clicks, which keep
 * selectedMap (keyed by position) and selectedIds (picture ids) in step with the adapter's checked
 * state. Both collections are emptied on cancel and destroy. Views come from a cache that
 * onDestroyView empties.
 */
package app.ui.dialog.picture

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.common.utils.ClickUtils
import core.common.util.ToastUtils
import com.xy.memo.ramble.R

class PictureDialog(private val mContext: Context? = null) : DialogFragment() {
    private var adapter: PictureAdapter? = null
    /**
     * Position to checked flag; holds at most one entry, because every click clears it before
     * adding.
     */
    private val selectedMap = mutableMapOf<Int, Boolean>()
    /**
     * Ids of selected items; at most one element, and only selectedIds[0] is passed on save.
     */
    private val selectedIds = mutableListOf<Int>()
    private val items: java.util.ArrayList<PictureItem> = arrayListOf(
            PictureItem(2131492925),
            PictureItem(2131492930),
            PictureItem(2131492929),
            PictureItem(2131492924),
            PictureItem(2131492923),
            PictureItem(2131492928),
            PictureItem(2131492927),
            PictureItem(2131492922)

    )

    // Views looked up by id, kept until the view is destroyed
    private val viewCache = mutableMapOf<Int, View>()

    interface OnPickListener {
        fun onPick(item: PictureItem)
    }

    var pickListener: OnPickListener? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        selectedMap.clear()
        selectedIds.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131755724)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131427385, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        selectedMap.clear()
        selectedIds.clear()

    }


    /**
     * Runs on every resume, so the window size, a new adapter and all listeners are set again each
     * time: width is the screen width in pixels, height wraps content.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val displayMetrics = activity!!.resources.displayMetrics
        val params = window!!.attributes
        params.width = displayMetrics.widthPixels
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        adapter = PictureAdapter()
        adapter?.setCheckedViewId(R.id.btn_select)
        val recyclerViews = findCachedViewById(R.id.recycler_notebook_picture) as androidx.recyclerview.widget.RecyclerView
        recyclerViews.adapter = adapter
        recyclerViews.layoutManager = androidx.recyclerview.widget.GridLayoutManager(mContext ?: requireContext(), 2, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false)

        if (!isHidden) showPictureList()

        val tvSave = findCachedViewById(R.id.tv_notebook_picture_save) as android.widget.TextView
        ClickUtils.setOnSingleClickListener(tvSave, object : ClickUtils.OnSingleClickListener {
            override fun onSingleClick() {
                // With nothing selected the listener is not called and a toast is shown instead.
                if (selectedIds.size > 0){
                    pickListener?.onPick(PictureItem(selectedIds[0]))
                }else{
                    ToastUtils.show("请选择图片")
                }
            }
        })
    }


    fun showPictureList() {
        adapter?.setItems(items)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PictureItem
            if (view.id == R.id.btn_select) {
                // Tapping the selected position again clears all state and redraws only that row.
                // Tapping another position clears everything first, so picking position 3 after 1
                // leaves selectedMap = {3=true} and one id, then redraws all rows to uncheck the
                // old one.
                if (selectedMap.containsKey(position)) {
                    selectedMap.clear()
                    this.adapter!!.clearSelection()
                    selectedIds.clear()
                    adapter.notifyItemChanged(position)
                } else{
                    selectedMap.clear()
                    this.adapter!!.clearSelection()
                    selectedIds.clear()
                    selectedMap[position] = true
                    selectedIds.add(item.id)
                    this.adapter!!.setChecked(position, true)
                    adapter.notifyDataSetChanged()
                }
                val tvSure = findCachedViewById(R.id.tv_notebook_picture_save) as android.widget.TextView
                // Save is enabled only while an item is selected.
                tvSure.isEnabled = selectedIds.size > 0
            }

        }
    }

    /**
     * The private DialogFragment fields mDismissed and mShownByMe are set by reflection to false
     * and true; if either is missing or inaccessible, the trace is printed and the transaction
     * still runs.
     */
    fun showDialog(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()

        // A fragment already under this tag is shown instead of adding this instance again.
        val prevFragment = manager.findFragmentByTag(tag)
        if (prevFragment != null) {
            ft.show(prevFragment)
        } else {
            ft.add(this, tag)
        }

        // Commits even after the host has saved its state, so the change can be lost on restore
        // instead of throwing.
        ft.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or finds it in the root view and caches it; gives null while there
     * is no view, and null is never cached.
     */
    fun findCachedViewById(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    companion object {

        /**
         * The context is kept only in the constructor field and used for the grid, with
         * requireContext() as fallback.
         */
        fun newInstance(mContext: Context): PictureDialog {
            val dialog = PictureDialog(mContext)
            val args = Bundle()
            dialog.arguments = args
            return dialog
        }
    }


}
