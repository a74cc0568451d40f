package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R
import javax.inject.Singleton

/**
 * The placeholder of a person without a photo.
 */
@Singleton
class UserIconProvider {

    @DrawableRes
    fun getUserCircleStub(): Int = R.drawable.ic_user_circle_stub
}
