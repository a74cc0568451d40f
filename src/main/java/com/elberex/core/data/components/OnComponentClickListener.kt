/*
 * Hears a tap on a list component; the argument defaults to null.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

interface OnComponentClickListener {
    fun onComponentClick(item: ComponentData, argument: String? = null)
}
