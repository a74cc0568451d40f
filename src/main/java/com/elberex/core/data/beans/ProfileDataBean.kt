package com.elberex.core.data.beans

/**
 * The signed-in user's profile data: the answers the user gave in the company's forms.
 */
class ProfileDataBean(
    val formAnswers: List<FormAnswer>?,
    val chief: Chief? = null
) {
    /**
     * The user's manager and how to reach them.
     */
    class Chief(val name: String?, val phone: String?, val email: String?)
}
