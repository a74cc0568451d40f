package com.elberex.certification.data

import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item

/**
 * A drag-and-drop question: its answers are also its places, each to be filled with its own.
 */
class DndQuestion(interactionId: Int, question: String, answers: List<DndAnswer>) :
    Question<Item>(interactionId, question, answers)
