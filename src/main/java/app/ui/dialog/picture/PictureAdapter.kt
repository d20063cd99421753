/*
 * Binds each picture resource into an item_grid_image cell and keeps checked pictures by position.
 * The dialog using it names the check-mark view, changes the checked set and must notify the
 * adapter itself, since these methods do not.
 */
package app.ui.dialog.picture

import android.view.View
import android.widget.ImageView
import app.widget.recycler.adapter.base.QuickAdapter
import com.xy.memo.ramble.R

/**
 * PictureDialog's grid: each picture with its check mark, the view set by setCheckedViewId,
 * which is selected while the picture is checked.
 */
class PictureAdapter : QuickAdapter<PictureItem, QuickAdapter.Holder>(R.layout.item_grid_image) {
    private var checkedViewId = View.NO_ID
    private val checkedPositions = mutableSetOf<Int>()

    /** Names the check mark's view, whose taps then reach the item child click listener. */
    fun setCheckedViewId(viewId: Int) {
        checkedViewId = viewId
        // QuickAdapter wires child taps only on holders it creates later, so this must come before
        // the list is shown.
        addChildClickViewIds(viewId)
    }

    fun clearSelection() = checkedPositions.clear()

    fun setChecked(position: Int, checked: Boolean) {
        if (checked) checkedPositions.add(position) else checkedPositions.remove(position)
    }

    override fun createHolder(view: View) = Holder(view)

    override fun convert(holder: Holder, item: PictureItem, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.iv_image).setImageResource(item.id)
        // Until setCheckedViewId runs, the id is NO_ID, findViewById finds nothing and ?. skips
        // the mark.
        holder.itemView.findViewById<View>(checkedViewId)?.isSelected = position in checkedPositions
    }
}
