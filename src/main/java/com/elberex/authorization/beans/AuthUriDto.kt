package com.elberex.authorization.beans

/**
 * The page of an outside sign-in service that starts signing in.
 */
class AuthUriDto(val uri: String)
