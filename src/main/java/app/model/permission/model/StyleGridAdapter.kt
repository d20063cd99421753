/*
 * Binds each StyleItem's preview and shows its choice through the btn_select view's selected
 * state; a change to isSelected shows only after the adapter is notified.
 */
package app.model.permission.model

import android.view.View
import android.widget.ImageView
import app.widget.recycler.adapter.base.QuickAdapter
import com.xy.memo.ramble.R

/** The style grid: each style's preview, with its check mark selected while it is. */
class StyleGridAdapter : QuickAdapter<StyleItem, QuickAdapter.Holder>(R.layout.item_grid_image) {

    override fun createHolder(view: View) = Holder(view)

    override fun convert(holder: Holder, item: StyleItem, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.iv_image).setImageResource(item.image)
        holder.itemView.findViewById<View>(R.id.btn_select).isSelected = item.isSelected
    }
}
