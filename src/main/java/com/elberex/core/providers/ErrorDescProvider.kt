package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R
import javax.inject.Singleton

/**
 * The placeholders shown where a material's image is missing or fails to load.
 */
@Singleton
class ErrorDescProvider {

    @DrawableRes
    val materialStub: Int = R.drawable.ic_material_stub_light

    @DrawableRes
    val materialWideStubResource: Int = R.drawable.ic_material_stub_white
}
