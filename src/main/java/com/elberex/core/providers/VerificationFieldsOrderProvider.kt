package com.elberex.core.providers

import javax.inject.Inject

/**
 * The order in which the user's contact fields are shown.
 */
class VerificationFieldsOrderProvider @Inject constructor() {

    fun get(): List<String> = listOf("phone", "email")
}
