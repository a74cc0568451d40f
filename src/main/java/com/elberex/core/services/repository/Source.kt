package com.elberex.core.services.repository

/**
 * Where loaded data came from.
 */
enum class Source { CACHE, DATABASE, NETWORK }
