package com.elberex.core.utils

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Shows html text whose links open on a tap.
 */
class DeepLinkHandler {

    fun handle(textView: TextView, text: Spanned) {
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
