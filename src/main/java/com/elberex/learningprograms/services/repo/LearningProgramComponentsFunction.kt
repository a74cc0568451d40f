/*
 * Builds the UI component set for one learning program by adding components with the unary plus
 * operator onto a ComponentData receiver, in a fixed order. Plain flags come from the
 * LearningProgram row. Derived values such as download quality, online state, rating, material
 * counts, status and deadline badges come from the converter's helpers and providers. Statuses are
 * gathered along the way, used to decide whether progress is shown, then emitted as one
 * StatusComponent.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.learningprograms.data.db.tables.LearningProgram

/**
 * Each invoke call emits this program's components into the given ComponentData.
 */
internal class LearningProgramComponentsFunction(
    private val program: LearningProgram,
    private val converter: LearningProgramSimpleConverter
) : (ComponentData) -> Unit {

    @Suppress("ComplexMethod")
    override fun invoke(component: ComponentData) = with(component) {
        +IdComponent(program.id)
        +ImageWideErrorResourceComponent(
            program.imageWide,
            converter.errorDescProvider.materialWideStubResource
        )
        +DescriptionComponent(program.name)
        if (program.isFavorite) {
            +IsFavoriteComponent
        }
        if (program.isRequired) {
            +IsRequiredComponent
            +IsNecessarilyComponent
        }
        // The converter's quality is written onto the program's downloadable before the offline
        // check reads it, so the object itself is changed.
        program.downloadable?.let { downloadable ->
            downloadable.quality = converter.getDownloadedQuality(downloadable)
            if (converter.isProgramDownloaded(downloadable)) {
                +IsOfflineComponent
            }
        }
        val status = program.statistic?.status
        val statuses = mutableListOf<StatusMaterial>()
        // A missing statistic counts as not new, so exactly one of NEW or ASSIGNED opens the
        // status list.
        if (program.statistic?.isNew == true) {
            +IsNewComponent
            statuses += StatusMaterial.NEW
        } else {
            statuses += StatusMaterial.ASSIGNED
        }
        if (program.statistic?.isChecked == true) {
            +IsCheckedComponent
            statuses += StatusMaterial.CHECKED
        }
        val ratingData = converter.learningProgramHelper.getRatingData(program)
        val materialsCountData = converter.learningProgramHelper.getMaterialsCount(program)
        // Checked materials also add CHECKED, even when the statistic's isChecked flag is false.
        if (materialsCountData.checkedMaterials > 0) {
            statuses += StatusMaterial.CHECKED
        }
        // When the program has offline materials and the device is not online, status is taken
        // from material counts instead of the statistic's status, and HasMaterialsComponent marks
        // this case.
        val statusData = if (converter.learningProgramHelper.hasOfflineMaterials(program) && !converter.contextService.isOnline()) {
            +HasMaterialsComponent
            converter.learningProgramHelper.getStatusByMaterialsCount(materialsCountData)
        } else {
            converter.learningProgramHelper.getStatus(status)
        }
        statuses += statusData
        // A deadline of zero or less adds nothing. Otherwise it adds the raw time, a badge variant
        // and a list-coloured variant, with a missing end time passed as 0.
        if (program.deadlineForPassingAt > 0) {
            +DeadlineTimeComponent(
                program.deadlineForPassingAt
            )
            +converter.deadlineProvider.getComponent(
                program.deadlineForPassingAt,
                program.deadlineForPassingNoticeForTime,
                program.statistic?.endTime ?: 0,
                "badge"
            )
            +converter.deadlineProvider.getComponent(
                program.deadlineForPassingAt,
                program.deadlineForPassingNoticeForTime,
                program.statistic?.endTime ?: 0,
                colorSelector = ListLPColorSelector()
            )
        }
        // Progress shows once any material succeeded. It also shows when the resolved status is
        // FAILURE, even at 0 of 8.
        if (materialsCountData.successCount > 0 || statuses.contains(StatusMaterial.FAILURE)) {
            +ProgressComponent(materialsCountData.successCount, materialsCountData.maxCount)
        }
        // The points text is added only when points can be earned, for example 3 earned of 10.
        if (ratingData.maxPoints > 0) {
            +InfoComponent(
                converter.stringProvider.getPointsFromPointsText(
                    ratingData.earnPoints,
                    ratingData.maxPoints
                ),
                converter.ratingIconProvider.getRatingIcon()
            )
        }
        // The average mark shows only from 5 feedbacks up. With 4, the not-enough-marks text is
        // used and the flag is false.
        if (program.isFeedbackAvaialable) {
            +FeedbackComponent(program.feedbackCount,program.feedbackAverageMark)
            +AverageScoreComponent(
                if (program.feedbackCount >= 5) program.feedbackAverageMark.toString() else converter.stringProvider.getNotEnoughMarksText(),
                program.feedbackCount >= 5,
                program.statistic?.hasUserFeedback ?: false
            )
        }
        +ModuleComponent(program.moduleId, program.moduleName)
        +StatusComponent(statuses)
        +IsFeminitiveComponent
        +ItemComponent(program)
        +ShowFavoriteComponent
        +TagLPCComponent(program.tags)
        +CategoryLPComponent(program.category)
        +OrderComponent(program.order)
    }
}
