package com.elberex.tasks.screens.tasks

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponentDataComparator
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeLimitComponent

object TasksComparator : ListComponentDataComparator() {

    /**
     * Rows match only if id, description, title, type limit and both flags are equal. A component
     * missing on both sides counts as equal, because null equals null.
     */
    override fun equalsComponents(left: ComponentData, right: ComponentData): Boolean {
        return (left.data[IdComponent::class.java] as? IdComponent)?.id == (right.data[IdComponent::class.java] as? IdComponent)?.id
                && (left.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description == (right.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

                && (left.data[TitleComponent::class.java] as? TitleComponent)?.title == (right.data[TitleComponent::class.java] as? TitleComponent)?.title

                && (left.data[IsNewComponent::class.java] as? IsNewComponent) == (right.data[IsNewComponent::class.java] as? IsNewComponent)

                && (left.data[IsAnswersLimitReachedComponent::class.java] as? IsAnswersLimitReachedComponent) == (right.data[IsAnswersLimitReachedComponent::class.java] as? IsAnswersLimitReachedComponent)
                && (left.data[TypeLimitComponent::class.java] as? TypeLimitComponent)?.type == (right.data[TypeLimitComponent::class.java] as? TypeLimitComponent)?.type
    }
}
