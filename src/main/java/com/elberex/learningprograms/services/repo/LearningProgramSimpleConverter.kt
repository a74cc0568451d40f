/*
 * Builds the data for the program list's cards and the counts they show.
 * LearningProgramSimpleConverter turns each program into a ComponentData through
 * LearningProgramComponentsFunction, passing itself so that function can use its providers and
 * helper. LearningProgramHelper derives points, material counts and statuses from the stored
 * materials and their statistics.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.Component
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.RatingIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramDownloadable
import com.elberex.learningprograms.services.LearningProgramsContextInteractorService
import javax.inject.Inject

class FeedbackComponent(val count: Int, val average: Float) : Component

class TagLPCComponent(val tags: List<String>) : Component

class CategoryLPComponent(val category: String?) : Component

/**
 * Makes the list's cards of programs, with what they need to tell: stubs, downloads, deadlines,
 * texts, icons and the program's counts.
 */
class LearningProgramSimpleConverter @Inject constructor(
    val errorDescProvider: ErrorDescProvider,
    val contextService: LearningProgramsContextInteractorService,
    val deadlineProvider: DeadlineProvider,
    val stringProvider: StringProvider,
    val learningProgramHelper: LearningProgramHelper,
    private val fileDownloadStateProvider: FileDownloadStateProvider
) {
    val ratingIconProvider = RatingIconProvider()

    fun getDownloadedQuality(downloadable: LearningProgramDownloadable): String? = downloadable.quality

    /**
     * False when the program has no download url; otherwise true only when the local file for that
     * url is downloaded.
     */
    fun isProgramDownloaded(downloadable: LearningProgramDownloadable): Boolean =
        downloadable.url?.let { fileDownloadStateProvider.isDownloaded(fileDownloadStateProvider.getLocalFile(it)) } == true

    fun convert(programs: List<LearningProgram>): List<ComponentData> =
        programs.map { ComponentData().apply(LearningProgramComponentsFunction(it, this)) }
}

class RatingData(val earnPoints: Int, val maxPoints: Int)

class MaterialsCountData(val checkedMaterials: Int, val successCount: Int, val maxCount: Int)

/**
 * A program's counts from its stored materials: points earned of those to earn, materials passed.
 */
class LearningProgramHelper @Inject constructor(private val provider: LearningProgramsCompoundProvider) {

    fun getRatingData(program: LearningProgram): RatingData {
        val materials = provider.getMaterials(program.id)
        // A material's points to earn are its questions' scores plus its interactions' points: dnd
        // at pointsForDnd, video at 0 and any other type at pointsForMcq. Questions worth 5 and 3,
        // plus one dnd worth 2 and one video, give 10.
        val max = materials.sumOf { material ->
            provider.getQuestions(material.id).sumOf { it.scores } + material.interactions.orEmpty()
                .sumOf { if (it.type == "dnd") material.pointsForDnd else if (it.type == "video") 0 else material.pointsForMcq }
        }
        // Earned points are each material's stored statistic points, or 0 for a material without a
        // statistic.
        return RatingData(materials.sumOf { it.statistic?.points ?: 0 }, max)
    }

    fun getMaterialsCount(program: LearningProgram): MaterialsCountData {
        val statuses = provider.getMaterials(program.id).map { it.statistic?.status }
        // maxCount counts every material, with or without a statistic, while checked and completed
        // are counted separately.
        return MaterialsCountData(statuses.count { it == "checked" }, statuses.count { it == "completed" }, statuses.size)
    }

    fun hasOfflineMaterials(program: LearningProgram): Boolean = program.downloadable?.url != null

    fun getStatusByMaterialsCount(count: MaterialsCountData): StatusMaterial = when {
        // All materials completed, such as 3 of 3, is SUCCESS; 1 of 3 is IN_PROGRESS. The maxCount
        // guard keeps a program with no materials at NONE, where 0 of 0 would otherwise count as
        // success.
        count.maxCount > 0 && count.successCount == count.maxCount -> StatusMaterial.SUCCESS
        count.successCount > 0 -> StatusMaterial.IN_PROGRESS
        else -> StatusMaterial.NONE
    }

    /**
     * Maps the stored status strings; null or any other string gives NONE.
     */
    fun getStatus(status: String?): StatusMaterial = when (status) {
        "completed" -> StatusMaterial.SUCCESS
        "failure" -> StatusMaterial.FAILURE
        "in_progress" -> StatusMaterial.IN_PROGRESS
        "checking" -> StatusMaterial.ON_CHECKING
        else -> StatusMaterial.NONE
    }
}
