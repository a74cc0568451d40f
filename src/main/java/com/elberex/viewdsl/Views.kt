package com.elberex.viewdsl

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.IndicatorComponentView

fun ViewGroup.linearLayout(orientation: Int = LinearLayout.VERTICAL, block: LinearLayout.() -> Unit = {}): LinearLayout =
    add(LinearLayout(context).also { it.orientation = orientation }, block)

private fun ViewGroup.textView(id: Int, size: Float, color: Int, block: TextView.() -> Unit): TextView =
    add(TextView(context).also {
        it.id = id
        it.textSize = size
        it.setTextColor(context.getColor(color))
    }, block)

/**
 * A main text of a row (R.id.title).
 */
fun ViewGroup.titleTextHigh(block: TextView.() -> Unit = {}): TextView =
    textView(R.id.title, 16f, R.color.highEmphasis, block)

/**
 * A small caption over a text (R.id.title_caption).
 */
fun ViewGroup.titleCaption(block: TextView.() -> Unit = {}): TextView =
    textView(R.id.title_caption, 12f, R.color.mediumEmphasis, block)

/**
 * A title-like action text (R.id.title_text).
 */
fun ViewGroup.title(block: TextView.() -> Unit = {}): TextView =
    textView(R.id.title_text, 14f, R.color.secondary, block)

/**
 * A secondary text of a row (R.id.text), cut to maxLines.
 */
fun ViewGroup.text(maxLines: Int = Int.MAX_VALUE, block: TextView.() -> Unit = {}): TextView =
    textView(R.id.text, 14f, R.color.mediumEmphasis) {
        this.maxLines = maxLines
        block()
    }

/**
 * The "read in full" action under a cut text (R.id.open_full_panel), hidden at first.
 */
fun ViewGroup.showFullDescription(block: TextView.() -> Unit = {}): TextView =
    textView(R.id.open_full_panel, 14f, R.color.secondary) {
        visibility = android.view.View.GONE
        block()
    }

/**
 * A mark that a row has a comment (R.id.comment).
 */
fun ViewGroup.comment(block: TextView.() -> Unit = {}): TextView =
    textView(R.id.comment, 12f, R.color.secondary, block)

/**
 * The time of a row (R.id.time).
 */
fun ViewGroup.time(block: TextView.() -> Unit = {}): TextView =
    textView(R.id.time, 12f, R.color.mediumEmphasis, block)

/**
 * A date header's container.
 */
fun ViewGroup.dateView(block: LinearLayout.() -> Unit): LinearLayout = linearLayout(LinearLayout.VERTICAL, block)

fun ViewGroup.date(block: LinearLayout.() -> Unit): LinearLayout = linearLayout(LinearLayout.VERTICAL, block)

/**
 * A date header's text (R.id.date).
 */
fun ViewGroup.date(): TextView = textView(R.id.date, 14f, R.color.highEmphasis) { setTypeface(typeface, Typeface.BOLD) }

/**
 * The dot of an answer's status (R.id.indicator).
 */
fun ViewGroup.indicator(block: IndicatorComponentView.() -> Unit = {}): IndicatorComponentView {
    val size = (8 * resources.displayMetrics.density).toInt()
    val view = IndicatorComponentView(context).also { it.id = R.id.indicator }
    addView(view, ViewGroup.LayoutParams(size, size))
    view.block()
    return view
}

/**
 * A list inside a row (R.id.list).
 */
fun ViewGroup.recyclerView(block: RecyclerView.() -> Unit = {}): RecyclerView =
    add(RecyclerView(context).also { it.id = R.id.list }, block)

/**
 * The icon of a file (R.id.image).
 */
fun ViewGroup.materialIconFile(block: ElberexImageComponentView.() -> Unit = {}): ElberexImageComponentView {
    val size = (40 * resources.displayMetrics.density).toInt()
    val view = ElberexImageComponentView(context).also { it.id = R.id.image }
    addView(view, ViewGroup.LayoutParams(size, size))
    view.block()
    return view
}
