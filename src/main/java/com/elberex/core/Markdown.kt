package com.elberex.core

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Shows a text written in Markdown: **bold**, *italic*, [links](address) and line breaks.
 */
fun TextView.toMarkDown(markdown: String?) {
    val html = Html.escapeHtml(markdown.orEmpty())
        .replace(Regex("\\*\\*(.+?)\\*\\*"), "<b>$1</b>")
        .replace(Regex("\\*(.+?)\\*"), "<i>$1</i>")
        .replace(Regex("\\[(.+?)]\\((.+?)\\)"), "<a href=\"$2\">$1</a>")
        .replace("\n", "<br>")
    text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    movementMethod = LinkMovementMethod.getInstance()
}
