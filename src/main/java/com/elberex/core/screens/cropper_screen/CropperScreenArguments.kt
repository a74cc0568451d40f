package com.elberex.core.screens.cropper_screen

import com.elberex.screens.ScreenArguments

/**
 * The image file to crop and who gets the result. squareFrame crops to the largest centred
 * square; ovalFrame asks for a round frame, which the plain cropper shows as its square.
 */
class CropperScreenArguments(
    val path: String,
    val callback: CropperScreenCallback,
    val squareFrame: Boolean,
    val ovalFrame: Boolean
) : ScreenArguments
