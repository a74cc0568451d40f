package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * Where and when (the server's time, seconds) an answer was given.
 */
class TimeAndLocationRequestPart(
    val time: Long,
    val latitude: Double?,
    val longitude: Double?,
    @SerializedName("is_mock") val isMock: Boolean
)
