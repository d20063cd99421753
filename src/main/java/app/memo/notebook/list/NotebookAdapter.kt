/*
 * Binds each notebook's cover resource, title and style background into an item_notebook cell;
 * styleImage maps a style number to its image and is also used by the notebook editor.
 */
package app.memo.notebook.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.widget.recycler.adapter.base.QuickAdapter
import com.xy.memo.ramble.R

/**
 * The notebook grid: each notebook shows its cover, its title and its menu icon, on its style.
 */
class NotebookAdapter : QuickAdapter<Notebook, QuickAdapter.Holder>(R.layout.item_notebook) {

    override fun createHolder(view: View) = Holder(view)

    override fun convert(holder: Holder, item: Notebook, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.item_ntbk_iv_cover).setImageResource(item.picture)
        holder.itemView.findViewById<TextView>(R.id.item_ntbk_tv_title).text = item.title
        holder.itemView.setBackgroundResource(styleImage(item.style))
    }

    companion object {
        /**
         * Index 0 holds style 1, so styleImage looks up style - 1: style 2 gives index 1,
         * style_two, while 0 or 5 fall outside the array and give 0.
         */
        private val STYLE_IMAGES = intArrayOf(R.mipmap.style_one, R.mipmap.style_two, R.mipmap.style_three, R.mipmap.style_four)

        /** The image of style 1 to 4, or 0, no image, for a notebook with no style yet. */
        fun styleImage(style: Int) = STYLE_IMAGES.getOrElse(style - 1) { 0 }
    }
}
