package com.elberex.commonresources.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial

/**
 * A status in words and colour: green for success, red for failure, grey for the rest.
 */
class StatusTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface StringProvider {
        /**
         * Null keeps the text as it is.
         */
        fun getStatusString(context: Context, status: StatusMaterial): String?
    }

    private var stringProvider: StringProvider? = null

    fun setStringProvider(provider: StringProvider) {
        stringProvider = provider
    }

    fun setStatus(status: StatusMaterial) {
        stringProvider?.getStatusString(context, status)?.let { text = it }
        setTextColor(
            when (status) {
                StatusMaterial.SUCCESS, StatusMaterial.CHECKED -> Color.rgb(46, 158, 79)
                StatusMaterial.FAILURE -> Color.rgb(214, 69, 65)
                else -> Color.GRAY
            }
        )
    }
}
