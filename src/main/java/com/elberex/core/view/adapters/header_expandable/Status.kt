package com.elberex.core.view.adapters.header_expandable

/**
 * The state of an item under an expandable header.
 */
enum class Status {
    FAIL,
    NOT_STARTED,
    SUCCESS,
}
