package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * Hears a comment row being picked for its options and a tap on the comment it answers.
 */
interface OnSelectedCommentListener {

    fun onCommentSelected(item: ComponentData)

    fun onAnswerClick(item: ComponentData)
}
