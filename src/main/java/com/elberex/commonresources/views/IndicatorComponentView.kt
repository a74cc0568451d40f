/*
 * A view whose background takes the colour of its last set status.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A dot in the colour of an answer's status.
 */
class IndicatorComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class Status(val color: Int) {
        CHECKING(Color.rgb(0xFB, 0x8C, 0x00)),
        FAILED(Color.rgb(0xD3, 0x2F, 0x2F)),
        COMPLETED(Color.rgb(0x43, 0xA0, 0x47))
    }

    /**
     * Readable from outside but set only through setStatus, so the value and the colour stay in
     * step.
     */
    var status: Status? = null
        private set

    fun setStatus(status: Status) {
        this.status = status
        setBackgroundColor(status.color)
    }
}
