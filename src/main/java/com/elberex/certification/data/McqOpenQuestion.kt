package com.elberex.certification.data

import com.elberex.certification.data.answers.Item

/**
 * An open question: the user writes the answer, which the server grades later.
 */
class McqOpenQuestion(
    id: Int,
    title: String?,
    items: List<Item>,
    description: String?,
    var isAnswered: Boolean
) : Question<Item>(id, title, description, items, null)
