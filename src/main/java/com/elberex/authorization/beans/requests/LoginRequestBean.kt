package com.elberex.authorization.beans.requests

import com.elberex.core.data.user.User
import com.google.gson.annotations.SerializedName

/**
 * What a sign-in gives: the user, with a token and company.
 */
class LoginRequestBean(
    val token: String,
    @SerializedName("company_id") val companyId: Int,
    val user: User
)
