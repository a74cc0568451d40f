package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.view.ArcSectorDiagram

/**
 * Shows the item's sectors, or hides the diagram when it has none; [animate] is accepted for the
 * callers and the diagram is drawn at once.
 */
fun ArcSectorDiagram.setComponent(data: ComponentData, animate: Boolean) {
    val component = data.data[ArcSectorComponent::class.java]
    if (component == null) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    setSectors(component.sectors, component.total)
}
