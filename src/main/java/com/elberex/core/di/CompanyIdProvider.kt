package com.elberex.core.di

import com.elberex.core.services.auth.AuthStorage
import javax.inject.Inject

/**
 * The id of the company the user is signed in to.
 */
class CompanyIdProvider @Inject constructor(private val authStorage: AuthStorage) {

    fun get(): Int = authStorage.getCurrentCompanyId()
}
