package com.elberex.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.elberex.screens.android.screen.base.AndroidView

/**
 * With no args the string is returned as it is, without formatting.
 */
fun Context.string(@StringRes id: Int, vararg args: Any?): String =
    if (args.isEmpty()) getString(id) else getString(id, *args)

/**
 * The JVM name keeps it apart from Context.string, which compiles to the same signature. The same
 * goes for quantityString below.
 */
@JvmName("stringOf")
fun string(context: Context, @StringRes id: Int, vararg args: Any?): String =
    context.string(id, *args)

fun RecyclerView.ViewHolder.string(@StringRes id: Int): String = itemView.context.string(id)

/**
 * count picks the plural form; the args fill its placeholders. With no args the form is returned
 * without formatting. A lone array passed as the args is spread, so quantityString(context, id,
 * count, arrayOf(count)) formats count itself.
 */
fun Context.quantityString(@PluralsRes id: Int, count: Int, vararg args: Any?): String {
    val formatArgs = if (args.size == 1 && args[0] is Array<*>) args[0] as Array<*> else args
    return if (formatArgs.isEmpty()) {
        resources.getQuantityString(id, count)
    } else {
        resources.getQuantityString(id, count, *formatArgs)
    }
}

@JvmName("quantityStringOf")
fun quantityString(context: Context, @PluralsRes id: Int, count: Int, vararg args: Any?): String =
    context.quantityString(id, count, *args)

fun RecyclerView.ViewHolder.color(@ColorRes id: Int): Int = itemView.context.getColor(id)

fun RecyclerView.ViewHolder.drawable(@DrawableRes id: Int): Drawable? = itemView.context.getDrawable(id)

/**
 * The drawable is mutated before it is tinted, so other users of the same resource keep their
 * colour.
 */
fun AndroidView<*>.tint(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable =
    context.getDrawable(drawableRes).mutate().apply { setTint(context.getColor(colorRes)) }
