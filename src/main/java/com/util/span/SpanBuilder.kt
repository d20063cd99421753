/*
 * Collects styled text for one TextView. append records where the newest piece starts, and each
 * style call covers from there to the end, so a style must follow the append it belongs to. create
 * hands the text to the view and turns on link handling so click spans react.
 */
package com.util.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece; each set call styles the piece appended last.
 */
class SpanBuilder private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()
    private var pieceStart = 0

    fun append(piece: CharSequence) = apply {
        pieceStart = text.length
        text.append(piece)
    }

    fun setForegroundColor(color: Int) = apply { setSpan(ForegroundColorSpan(color)) }

    fun setClickSpan(span: ClickableSpan) = apply { setSpan(span) }

    /** Shows the text in the view, with its click spans answering taps. */
    fun create(): SpannableStringBuilder {
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        return text
    }

    /**
     * Example: after append("ab") and append("cd"), pieceStart is 2 and the span covers 2 to 4;
     * the exclusive flags keep text appended later outside that span.
     */
    private fun setSpan(span: Any) = text.setSpan(span, pieceStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    companion object {
        fun with(view: TextView) = SpanBuilder(view)
    }
}
