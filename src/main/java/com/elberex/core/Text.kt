package com.elberex.core

import android.text.Html
import android.text.Spanned

/**
 * Extensions of files that are images, as given without the dot and in lower case.
 */
private val imageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "svg", "tif", "tiff")

/**
 * Extensions of the images that the image screen can show.
 */
private val openableImageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

fun String.toHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

/**
 * Keeps at most the first max characters.
 */
fun String.toStringLimit(max: Int): String = take(max)

/**
 * The receiver is a file extension.
 */
fun String.isImage(): Boolean = imageExtensions.contains(this)

/**
 * The receiver is a file extension.
 */
fun String.isCanOpenImage(): Boolean = openableImageExtensions.contains(this)

/**
 * 1 is true; 0, any other value and null are false.
 */
fun Int?.toBoolean(): Boolean = this == 1
