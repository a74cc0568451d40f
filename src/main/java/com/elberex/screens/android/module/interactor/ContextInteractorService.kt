package com.elberex.screens.android.module.interactor

import android.content.Context

/**
 * A service of interactors that needs the app's context.
 */
open class ContextInteractorService(protected val context: Context)
