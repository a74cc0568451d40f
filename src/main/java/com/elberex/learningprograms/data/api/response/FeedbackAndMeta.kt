package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image

/**
 * A review of a program as the list of reviews gives it.
 */
class FeedbackAndMeta(val feedback: Feedback? = null) {

    /**
     * The reviewer, the mark (1 to 5), when it was written and edited (seconds), and the comment,
     * shown while its status is "active" ("hidden_comment" hides it).
     */
    class Feedback(
        val image: Image? = null,
        val userName: String? = null,
        val mark: Int? = null,
        val createdAt: Long? = null,
        val updatedAt: Long? = null,
        val status: String? = null,
        val comment: String? = null
    )
}
