package com.elberex.core.view

import androidx.annotation.ColorInt

/**
 * One sector of an [ArcSectorDiagram]: its colour and its share.
 */
class SectorItemWithoutContext(@ColorInt val color: Int, val value: Int)
