package com.elberex.core.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.quantityString

/**
 * The dialog at the end of a test: the result and what it means, the pass mark, whether the time
 * ran out, the attempts left, who took it and when, and the ways on (again, details, exit).
 */
class TestDialogBuilder(private val context: Context) {

    private val builder = AlertDialog.Builder(context)
    private val lines = ArrayList<String>()
    private var proof = false
    private var userId: String? = null
    private var date: String? = null

    fun showProofInfo() {
        proof = true
    }

    fun setUserID(id: String) {
        userId = id
    }

    fun setDateEndTest(date: String) {
        this.date = date
    }

    fun setTitle(title: String) {
        builder.setTitle(title)
    }

    fun setDescription(description: String) {
        lines += description
    }

    fun setThresholdPassage(threshold: String) {
        lines += threshold
    }

    fun setNecessaritySyncStatistic(text: String) {
        lines += text
    }

    fun showTimeOver() {
        lines += context.getString(R.string.common_test_time_over_text)
    }

    fun showAttempts(count: Int) {
        lines += quantityString(context, R.plurals.common_test_attempts_left_text, count, count)
    }

    fun setButtonStart(text: String, action: () -> Unit) {
        builder.setPositiveButton(text) { _, _ -> action() }
    }

    fun setButtonDetails(text: String, action: () -> Unit) {
        builder.setNeutralButton(text) { _, _ -> action() }
    }

    fun setButtonExit(text: String, action: () -> Unit) {
        builder.setNegativeButton(text) { _, _ -> action() }
    }

    fun create(): AlertDialog? {
        if (proof) lines += "$userId · $date"
        return builder.setMessage(lines.joinToString("\n")).create()
    }
}
