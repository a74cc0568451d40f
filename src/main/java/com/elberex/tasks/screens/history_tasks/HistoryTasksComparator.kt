/*
 * Decides whether two history rows count as the same, so a newly loaded first page can be checked
 * against the cached one. Rows match when id, description, indicator status and the presence of
 * the status-changed and comment markers agree; timestamps are not compared.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.ListComponentDataComparator

object HistoryTasksComparator: ListComponentDataComparator() {
    override fun equalsComponents(
        left: ComponentData,
        right: ComponentData
    ): Boolean {
        if (left.data[IdComponent::class.java]?.id != right.data[IdComponent::class.java]?.id) return false
        if (left.data[DescriptionComponent::class.java]?.description != right.data[DescriptionComponent::class.java]?.description) return false
        // These markers are added as singleton values, so this checks only that both rows have the
        // marker or both lack it.
        if (left.data[HasStatusChangedComponent::class.java] != right.data[HasStatusChangedComponent::class.java]) return false
        if (left.data[HasCommentComponent::class.java] != right.data[HasCommentComponent::class.java]) return false
        return if (left.data[IndicatorComponent::class.java]?.status != right.data[IndicatorComponent::class.java]?.status) false else true
    }
}
