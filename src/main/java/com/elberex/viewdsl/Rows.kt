/*
 * Builds rows for answers and files. Each class lays out LinearLayout slots as it is constructed,
 * and its block methods run a caller's builder inside one slot. answerView and answerFileView add
 * the row to a parent at full width through add, then run the block on it.
 */
package com.elberex.viewdsl

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.R

/**
 * An answer's row: a status column on the left, the status with its comment mark over the main
 * text in the middle, and the time on the right.
 */
class AnswerView(context: Context) : LinearLayout(context) {

    /**
     * Declaration order sets child order: the left, middle and right columns are added as they are
     * created, so the middle one sits between the other two.
     */
    private val leftColumn = column(ViewGroup.LayoutParams.WRAP_CONTENT, 0f)
    /**
     * Width 0 with weight 1 lets the middle column take whatever space the wrap-content side
     * columns leave.
     */
    private val middleColumn = column(0, 1f)
    private val statusAndComment = LinearLayout(context).also {
        it.orientation = HORIZONTAL
        middleColumn.addView(it)
    }
    private val middleText = LinearLayout(context).also {
        it.orientation = VERTICAL
        middleColumn.addView(it)
    }
    private val rightColumn = column(ViewGroup.LayoutParams.WRAP_CONTENT, 0f)

    init {
        orientation = HORIZONTAL
    }

    private fun column(width: Int, weight: Float): LinearLayout = LinearLayout(context).also {
        it.orientation = VERTICAL
        addView(it, LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, weight))
    }

    fun left(block: LinearLayout.() -> Unit) = leftColumn.block()

    fun middleStatusAndComment(block: LinearLayout.() -> Unit) = statusAndComment.block()

    fun middle(block: LinearLayout.() -> Unit) = middleText.block()

    fun right(block: LinearLayout.() -> Unit) = rightColumn.block()
}

fun ViewGroup.answerView(block: AnswerView.() -> Unit): AnswerView = add(AnswerView(context), block)

/**
 * A file's row: its icon, and beside it its texts (R.id.text_top_container).
 */
class AnswerFileView(context: Context) : LinearLayout(context) {

    private val image = LinearLayout(context).also { addView(it) }
    private val texts = LinearLayout(context).also {
        it.orientation = VERTICAL
        it.id = R.id.text_top_container
        // Only the text part stretches, so the icon keeps its own width.
        addView(it, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    init {
        orientation = HORIZONTAL
    }

    fun imageContainer(block: LinearLayout.() -> Unit) = image.block()

    fun textTopContainer(block: LinearLayout.() -> Unit) = texts.block()
}

fun ViewGroup.answerFileView(block: AnswerFileView.() -> Unit): AnswerFileView = add(AnswerFileView(context), block)
