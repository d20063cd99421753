/*
 * A base RecyclerView adapter: subclasses give a holder factory and a convert that binds one item,
 * and may map positions to view types and types to layouts. With an empty list and an empty layout
 * set, it reports one item of a reserved type and shows that layout. Click listeners are attached
 * once per holder when it is created and look up the current listener on each tap.
 */
package app.widget.recycler.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.widget.adapter.base.recycler.listener.SpanSizeLookup

/**
 * Gets the adapter, the tapped view and the holder's position at tap time.
 */
typealias OnItemViewClick = (adapter: QuickAdapter<*, *>, view: View, position: Int) -> Unit

/**
 * A list adapter over [data]: each item is bound by [convert] into a view inflated from
 * [layoutResId]. It reports taps on an item and on the child views named by
 * addChildClickViewIds, shows the empty view, where one is set, while the list is empty, and asks
 * [spanSizeLookup] how many columns of a grid each item takes.
 */
abstract class QuickAdapter<T, VH : RecyclerView.ViewHolder>(private val layoutResId: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: MutableList<T> = mutableListOf()
        private set

    var spanSizeLookup: SpanSizeLookup? = null

    private var emptyLayoutResId = 0
    /**
     * Read only in onCreateViewHolder, so ids added later reach only holders created after that.
     */
    private val childClickViewIds = mutableListOf<Int>()
    private var onItemClick: OnItemViewClick? = null
    private var onItemChildClick: OnItemViewClick? = null
    private var onItemChildLongClick: OnItemViewClick? = null

    abstract fun createHolder(view: View): VH

    abstract fun convert(holder: VH, item: T, position: Int)

    open fun getItemType(position: Int) = 0

    open fun getLayoutResId(viewType: Int) = layoutResId

    /**
     * Shows [items]; the adapter keeps this list itself, so later changes to it show after a
     * notify call.
     */
    fun setItems(items: MutableList<T>) {
        data = items
        notifyDataSetChanged()
    }

    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        childClickViewIds.addAll(viewIds.toList())
    }

    fun setOnItemClickListener(listener: OnItemViewClick) {
        onItemClick = listener
    }

    fun setOnItemChildClickListener(listener: OnItemViewClick) {
        onItemChildClick = listener
    }

    fun setOnItemChildLongClickListener(listener: OnItemViewClick) {
        onItemChildLongClick = listener
    }

    private fun showsEmptyView() = data.isEmpty() && emptyLayoutResId != 0

    /**
     * No items with an empty layout set give a count of 1; no items with none set give 0.
     */
    override fun getItemCount() = if (showsEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int) = if (showsEmptyView()) EMPTY_VIEW else getItemType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == EMPTY_VIEW) {
            // Inflating against the parent gives layout params of the parent's type, so in a
            // staggered grid the empty view can span every column.
            val view = inflater.inflate(emptyLayoutResId, parent, false)
            (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
            return object : RecyclerView.ViewHolder(view) {}
        }
        val holder = createHolder(inflater.inflate(getLayoutResId(viewType), parent, false))
        // The position is read at tap time, so it follows moves; it is NO_POSITION (-1) while the
        // item is being removed.
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.bindingAdapterPosition) }
        for (viewId in childClickViewIds) {
            // A layout without that child view is skipped.
            val child = holder.itemView.findViewById<View>(viewId) ?: continue
            child.setOnClickListener { onItemChildClick?.invoke(this, it, holder.bindingAdapterPosition) }
            child.setOnLongClickListener {
                // With no long-click listener this returns false, so the press is not consumed and
                // a normal click can still follow.
                val listener = onItemChildLongClick ?: return@setOnLongClickListener false
                listener(this, it, holder.bindingAdapterPosition)
                true
            }
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType != EMPTY_VIEW) {
            // createHolder made every holder that is not the empty view, so the unchecked cast to
            // VH holds.
            convert(holder as VH, data[position], position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only a grid manager already set when the adapter is attached gets the lookup.
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                spanSizeLookup?.getSpanSize(manager, getItemViewType(position), position) ?: 1
        }
    }

    /** A holder that only keeps its view. */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val EMPTY_VIEW = -1
    }
}
