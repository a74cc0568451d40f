package com.elberex.tasks.screens.process.adapter

import android.view.View
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

/**
 * A field of a task's answer form.
 */
abstract class CommonFieldHolder(view: View) : ComponentHolder(view) {

    /**
     * The field's name.
     */
    fun getTitle(): CharSequence? = actualData?.data?.get(TitleComponent::class.java)?.title
}
