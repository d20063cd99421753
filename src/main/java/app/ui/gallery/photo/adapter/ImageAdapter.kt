/*
 * Drives a photo grid with two view types. Cells whose itemType is 4 inflate item_camera and are
 * left unbound. Every other cell loads its file into item_image with Glide, cropped to fill.
 * Checked and first-step positions live in two sets that the screen changes before it notifies the
 * adapter.
 */
package app.ui.gallery.photo.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.widget.recycler.adapter.base.QuickAdapter
import com.bumptech.glide.Glide
import com.xy.memo.ramble.R
import java.io.File

/**
 * The photo grid of a pick of type [pickType]: a cell of type 4 is the camera tile, any other a
 * photo with its check mark. A checked photo's mark is selected; the first pick of a two-step
 * pick also shows "1".
 */
class ImageAdapter(
    private val context: Context,
    items: MutableList<ImageItem>,
    val pickType: Int,
) : QuickAdapter<ImageItem, QuickAdapter.Holder>(R.layout.item_image) {
    private val checkedPositions = mutableSetOf<Int>()
    private val firstStepPositions = mutableSetOf<Int>()

    init {
        // setItems keeps the caller's list object as data, so the caller and the adapter share one
        // list.
        setItems(items)
    }

    fun clearChecked() {
        checkedPositions.clear()
        firstStepPositions.clear()
    }

    fun setChecked(position: Int, checked: Boolean) = mark(checkedPositions, position, checked)

    fun setFirstStepChecked(position: Int, checked: Boolean) = mark(firstStepPositions, position, checked)

    private fun mark(positions: MutableSet<Int>, position: Int, checked: Boolean) {
        if (checked) positions.add(position) else positions.remove(position)
    }

    /**
     * The view type is the item's own itemType, so a camera cell can sit at any position.
     */
    override fun getItemType(position: Int) = data[position].itemType

    override fun getLayoutResId(viewType: Int) =
        if (viewType == CAMERA) R.layout.item_camera else super.getLayoutResId(viewType)

    override fun createHolder(view: View) = Holder(view)

    override fun convert(holder: Holder, item: ImageItem, position: Int) {
        if (item.itemType == CAMERA) return
        Glide.with(context).load(File(item.url)).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.iv_image))
        val check = holder.itemView.findViewById<TextView>(R.id.tv_check)
        // Either set marks the photo: a checked photo and the first pick of a two-step pick both
        // show selected.
        check.isSelected = position in checkedPositions || position in firstStepPositions
        // Other positions get an empty text, so a recycled cell does not keep an old 1.
        check.text = if (position in firstStepPositions) "1" else ""
    }

    companion object {
        const val CAMERA = 4
    }
}
