/*
 * A NumberPicker whose values 0 to n-1 show the strings in items, with no wrap-around; both
 * setSelection and the user's scrolling tell the listener.
 */
package com.fenvovo.jpgfgvg.csdpfgh.gsdpfg

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A wheel of text items; the listener hears each item the wheel stops on or is set to.
 */
class WheelView(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(position: Int, item: String) {}
    }

    var items: List<String> = emptyList()
        set(value) {
            field = value
            // Cleared before the range changes, because NumberPicker rejects a displayed array
            // shorter than its range.
            displayedValues = null
            minValue = 0
            maxValue = maxOf(value.size - 1, 0)
            displayedValues = value.toTypedArray()
            wrapSelectorWheel = false
        }

    private var listener: OnWheelViewListener? = null

    fun setSelection(position: Int) {
        value = position
        // This reports even when the value is unchanged, and items[position] throws for a position
        // outside items.
        listener?.onSelected(position, items[position])
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
        setOnValueChangedListener { _, _, position -> listener.onSelected(position, items[position]) }
    }
}
