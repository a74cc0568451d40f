package com.elberex.core.screens.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The bar under a video: it marks the times where something happens in the video ("◆ 0:10").
 */
class PlayerControlBottomBarView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val markers = ArrayList<Long>()

    fun clearMarkers() {
        markers.clear()
        text = ""
    }

    fun addMarker(timeMs: Long) {
        markers += timeMs
        text = markers.joinToString("  ") { "◆ %d:%02d".format(it / 60000, it / 1000 % 60) }
    }
}
