package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * An outside sign-in service's page, until it redirects back to the app.
 */
internal class OAuth2Screen @Inject constructor(
    presenter: OAuth2Presenter,
    view: OAuth2AndroidView,
    interactor: OAuth2Interactor
) : Screen<AuthRouter, OAuth2Presenter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(presenter, view, interactor)

internal class OAuth2Interactor : Interactor()
