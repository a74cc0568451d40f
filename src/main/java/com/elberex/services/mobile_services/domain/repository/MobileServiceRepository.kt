/*
 * Declares the one call by which code obtains the MobileService to use.
 */
package com.elberex.services.mobile_services.domain.repository

import com.elberex.services.mobile_services.data.source.MobileService

interface MobileServiceRepository {

    fun getMobileService(): MobileService
}
