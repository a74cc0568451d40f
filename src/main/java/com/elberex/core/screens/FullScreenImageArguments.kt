/*
 * Carries the image whose origin the full-image screen loads.
 */
package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments

class FullScreenImageArguments(val image: Image) : ScreenArguments
