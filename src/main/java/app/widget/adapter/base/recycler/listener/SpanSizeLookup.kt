/*
 * Lets a QuickAdapter user set column widths per item; without one set, the adapter uses 1.
 */
package app.widget.adapter.base.recycler.listener

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Tells how many columns of a grid the item at a position, of the given view type, takes.
 */
interface SpanSizeLookup {
    fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int
}
