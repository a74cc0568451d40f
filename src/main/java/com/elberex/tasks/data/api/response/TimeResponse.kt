package com.elberex.tasks.data.api.response

/**
 * The server's time, in seconds.
 */
class TimeResponse(val time: Long)
