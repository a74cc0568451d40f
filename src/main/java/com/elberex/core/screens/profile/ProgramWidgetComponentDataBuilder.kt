/*
 * Fills a ComponentData passed in with the components for one LearningProgramItem and is meant to
 * be called as a `(ComponentData) -> Unit` function. It has no providers of its own and reads the
 * stub resource, deadline provider, colour selector, points text and rating icon from the given
 * ProgramWidgetDtoToComponentDataMapper. Several builders can therefore share the same provider
 * instances. Its status list always starts with NEW or ASSIGNED, so a StatusComponent is attached
 * every time. A points line appears only when the item has a positive maximum score.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.view.results_widget.LearningProgramItem

internal class ProgramWidgetComponentDataBuilder(
    private val from: LearningProgramItem,
    private val mapper: ProgramWidgetDtoToComponentDataMapper,
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        with(data) {
            +IdComponent(
                id = from.id,
            )
            +ImageWideErrorResourceComponent(
                image = from.imageWide,
                errorResource = mapper.errorDescProvider.materialWideStubResource,
            )
            +DescriptionComponent(
                description = from.name,
            )
            // The flags are read through the item's Int flags: only 1 counts as true.
            if (from.isRequired() == true) {
                +IsNecessarilyComponent
            }
            // The first entry is always NEW or ASSIGNED, so the list is never empty. An item that
            // is not new and is "appointed" therefore ends up as [ASSIGNED, ASSIGNED].
            val statusList = mutableListOf<StatusMaterial>()
            when {
                // A null result fails `== true` and falls through to ASSIGNED.
                from.isNew() == true -> statusList.add(StatusMaterial.NEW)
                else -> statusList.add(StatusMaterial.ASSIGNED)
            }
            if (from.isChecked() == true) {
                +IsCheckedComponent
            }
            // A null or unrecognised status adds nothing after the first entry.
            when (from.status) {
                "appointed" -> statusList.add(StatusMaterial.ASSIGNED)
                "completed" -> statusList.add(StatusMaterial.SUCCESS)
                "in_progress" -> statusList.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statusList.add(StatusMaterial.FAILURE)
                "checking" -> statusList.add(StatusMaterial.ON_CHECKING)
            }

            // The deadline pair is built as in the month focus mapper, using the colour selector
            // held by the mapper passed in, and only when the deadline is positive.
            if ((from.deadlineForPassingAt ?: 0) > 0) {
                +mapper.deadlineProvider.getComponent(
                    deadline = from.deadlineForPassingAt ?: 0,
                    warning = from.deadlineForPassingNoticeForTime ?: 0,
                    endTime = from.endTime ?: 0,
                    statusesStyle = "badge",
                )
                +mapper
                    .deadlineProvider
                    .getComponent(
                        deadline = from.deadlineForPassingAt ?: 0,
                        warning = from.deadlineForPassingNoticeForTime ?: 0,
                        endTime = from.endTime ?: 0,
                        colorSelector = mapper.statusColorSelector,
                    )
            }

            // A failed program still shows a bar when percent is 0.
            if (from.percent > 0 ||
                statusList.contains(StatusMaterial.FAILURE)
            ) {
                +ProgressComponent(
                    percent = from.percent,
                    max = 100f,
                )
            }
            // The score line is skipped when `maxPoints` is 0 or below. Otherwise the string
            // provider formats `points` against `maxPoints`, e.g. 7 and 10.
            if (from.maxPoints > 0) {
                +InfoComponent(
                    info = mapper.stringProvider.getPointsFromPointsText(from.points, from.maxPoints),
                    icon = mapper.ratingIconProvider.ratingIcon,
                )
            }
            +ModuleComponent(
                moduleId = from.moduleId,
                title = from.moduleName ?: "",
            )
            +StatusComponent(statusList)
            +IsFeminitiveComponent
            +ItemComponent(from)
        }
    }
}
