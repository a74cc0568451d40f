package com.elberex.commonresources.data

/**
 * The state of a material or of someone's progress in it, as the lists mark it.
 */
enum class StatusMaterial {
    NONE,
    NEW,
    ASSIGNED,
    IN_PROGRESS,
    ON_CHECKING,
    CHECKED,
    CHECKED_NOT_ACTIVE,
    SUCCESS,
    FAILURE,
}
