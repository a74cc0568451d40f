package com.elberex.authorization.screens.united_url_login

import com.elberex.core.data.Component
import com.elberex.core.data.user.Domain

/**
 * A portal in the list of those the user has signed in to.
 */
class UnitedUrlLoginDomainContent(val domain: Domain) : Component
