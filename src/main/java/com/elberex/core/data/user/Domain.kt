package com.elberex.core.data.user

/**
 * A portal the user has signed in to.
 */
class Domain(val id: Int, val domain: String)
