package com.elberex.profile.screens.info

import com.elberex.core.data.beans.FormAnswer

/**
 * Form answers in the order of their ids.
 */
class FormAnswerComparator : Comparator<FormAnswer> {
    override fun compare(first: FormAnswer, second: FormAnswer): Int = first.id.compareTo(second.id)
}
