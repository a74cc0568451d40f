/*
 * Draws a ring of coloured arcs, each as long as its sector's share of the given total, running
 * clockwise from the top. setSectors stores the data and asks for a redraw. onDraw works out the
 * stroke width and bounds from the view's current size each time it runs.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData

/**
 * A ring split into coloured sectors by their shares of the total.
 */
class ArcSectorDiagram @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()

    var sectors: Array<SectorItemWithoutContext> = emptyArray()
        private set
    var total: Int = 0
        private set

    fun setSectors(sectors: Array<SectorItemWithoutContext>, total: Int) {
        this.sectors = sectors
        this.total = total
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With a zero or negative total there is nothing to divide by, so nothing is drawn.
        if (total <= 0) return
        paint.strokeWidth = width / 8f
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // ring inside the view; e.g. width 160 gives stroke 20 and inset 10.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // -90 degrees is the top. Values 1 and 3 with total 4 give sweeps of 90 and 270, the
        // second starting at 0.
        var start = -90f
        sectors.forEach {
            val sweep = 360f * it.value / total
            paint.color = it.color
            canvas.drawArc(bounds, start, sweep, false, paint)
            start += sweep
        }
    }
}
