package com.elberex.authorization.beans

/**
 * One of the company's outside sign-in services.
 */
class IntegrationDto(val id: Int, val type: String, val description: String?)
