package com.elberex.tasks.screens.tasks

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponentDataComparator
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeLimitComponent

/**
 * Treats two task entries as equal when their id, title, description and limit type match and both
 * have or both lack the IsNew and IsAnswersLimitReached markers; differences in any other
 * component are ignored.
 */
object TasksComparator : ListComponentDataComparator() {

    override fun equalsComponents(left: ComponentData, right: ComponentData): Boolean {
        // A component missing on both sides compares as null == null and counts as a match.
        return left.data[IdComponent::class.java]?.id == right.data[IdComponent::class.java]?.id
                && left.data[DescriptionComponent::class.java]?.description == right.data[DescriptionComponent::class.java]?.description

                && left.data[TitleComponent::class.java]?.title == right.data[TitleComponent::class.java]?.title

                && left.data[IsNewComponent::class.java] == right.data[IsNewComponent::class.java]

                && left.data[IsAnswersLimitReachedComponent::class.java] == right.data[IsAnswersLimitReachedComponent::class.java]
                && left.data[TypeLimitComponent::class.java]?.type == right.data[TypeLimitComponent::class.java]?.type
    }
}
