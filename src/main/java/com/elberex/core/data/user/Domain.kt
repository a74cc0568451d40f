package com.elberex.core.data.user

/**
 * A portal the user has signed in to, with when it was last used (ms; by default now).
 */
class Domain(val id: Int, val domain: String, val lastActivity: Long = System.currentTimeMillis())
