package com.elberex.viewdsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The root of a layout built in code. Inside its blocks the padding helpers apply to the view
 * being built.
 */
open class Frame(context: Context) : FrameLayout(context) {

    fun View.padding(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)

    fun View.paddingLeft(px: Int) = setPadding(px, paddingTop, paddingRight, paddingBottom)

    fun View.paddingTop(px: Int) = setPadding(paddingLeft, px, paddingRight, paddingBottom)

    fun View.paddingRight(px: Int) = setPadding(paddingLeft, paddingTop, px, paddingBottom)

    fun View.paddingBottom(px: Int) = setPadding(paddingLeft, paddingTop, paddingRight, px)

    fun View.paddingVertical(px: Int) = setPadding(paddingLeft, px, paddingRight, px)

    fun View.paddingHorizontal(px: Int) = setPadding(px, paddingTop, px, paddingBottom)
}

/**
 * A row's view, built by the block; it is not added to the parent, which only lends its context.
 */
infix fun ViewGroup.frame(block: Frame.() -> Unit): Frame = Frame(context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    block()
}

/**
 * Adds the view to this group, full width, and builds it.
 */
internal fun <T : View> ViewGroup.add(view: T, block: T.() -> Unit): T {
    addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    view.block()
    return view
}
