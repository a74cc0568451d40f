package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean
import javax.inject.Inject

/**
 * Turns an error answer of the server into an exception, so callers get only answers that
 * succeeded.
 */
class ErrorChecker @Inject constructor() {

    /**
     * Throws a [CodeException] with the error's code and message when the answer holds an error.
     */
    fun checkError(response: BaseElberexBean<*, *>) {
        response.error?.let { throw CodeException(it.code, it.message) }
    }
}
