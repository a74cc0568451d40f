/*
 * Resolves the five support subject labels from the injected Context; each get call builds a new
 * array in the same fixed order, so an index always names the same subject.
 */
package com.elberex.message_chat.data

import android.content.Context
import com.elberex.message_chat.R
import javax.inject.Inject

class SupportSubjectProvider @Inject constructor(private val context: Context) {

  fun get(): Array<String> {
    return arrayOf(
      context.getString(R.string.messages_subject_support_text),
      context.getString(R.string.messages_subject_other_text),
      context.getString(R.string.messages_subject_report_bug_text),
      context.getString(R.string.messages_subject_new_feature_text),
      context.getString(R.string.messages_subject_suggest_improvement_text)
    )
  }
}
