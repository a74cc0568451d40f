/*
 * Start data for the OAuth2 screen: URI, handler inputs and title, plus the listener that receives
 * redirect params with id.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.ScreenArgumentsForResult

internal class OAuth2Arguments(
    val id: Int,
    val uri: String,
    val redirectUri: String,
    val type: String,
    val title: String,
    val listener: ResultListener<Map<String, Any>>
) : ScreenArgumentsForResult(listener)
