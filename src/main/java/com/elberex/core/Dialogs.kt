package com.elberex.core

import android.content.DialogInterface
import androidx.annotation.ColorRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows the dialog, then colours its positive button's text.
 */
fun MaterialAlertDialogBuilder.showWithCustomizeButtons(@ColorRes positiveColor: Int) {
    val dialog = show()
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(positiveColor))
}
