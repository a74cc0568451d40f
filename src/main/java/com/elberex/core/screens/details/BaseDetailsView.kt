package com.elberex.core.screens.details

import com.elberex.screens.android.screen.base.AndroidView

/**
 * The view of a screen that shows one item's details with its own toolbar.
 */
abstract class BaseDetailsView<P> : AndroidView<P>()
