package com.elberex.core.services

/**
 * A server error with its code.
 */
class CodeException(val code: Int, message: String? = null) : Exception(message)
