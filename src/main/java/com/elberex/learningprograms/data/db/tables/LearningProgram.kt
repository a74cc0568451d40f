/*
 * Declares the ORMLite tables of programs and their sections, and the progress and download
 * records a program carries. Nested objects and lists get no table of their own here: each such
 * field names JsonPersister, which turns the value into that field's one column. Fields without
 * @DatabaseField, such as sections and materials, are ignored by ORMLite, so they are filled only
 * in memory and come back as their empty defaults when read from the database.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.QualityDownloadable
import com.elberex.info.data.local.JsonPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A learning program as the server gives it and the database keeps it; its sections come with it
 * from the server and are kept apart.
 */
@DatabaseTable
class LearningProgram {
    /**
     * The server's id is the primary key and is never generated, so the caller must set it before
     * saving.
     */
    @DatabaseField(id = true)
    var id = 0
    @DatabaseField
    var name = ""
    @DatabaseField
    var description: String? = null
    @DatabaseField(persisterClass = JsonPersister::class)
    var imageWide: Image? = null
    @DatabaseField
    var isFavorite = false
    @DatabaseField
    var isRequired = false
    @DatabaseField(persisterClass = JsonPersister::class)
    var downloadable: LearningProgramDownloadable? = null
    @DatabaseField(persisterClass = JsonPersister::class)
    var statistic: LearningProgramStatistic? = null
    @DatabaseField
    var deadlineForPassingAt = 0L
    @DatabaseField
    var deadlineForPassingNoticeForTime = 0L
    /**
     * When true, the details screen adds a reviews row that shows feedbackCount.
     */
    @DatabaseField
    var isFeedbackAvaialable = false
    @DatabaseField
    var feedbackCount = 0
    @DatabaseField
    var feedbackAverageMark = 0f
    @DatabaseField
    var moduleId = 0
    @DatabaseField
    var moduleName: String? = null
    @DatabaseField(persisterClass = JsonPersister::class)
    var tags: List<String> = emptyList()
    @DatabaseField
    var category: String? = null
    @DatabaseField
    var order = 0
    @DatabaseField
    var updatedAt = 0L
    /**
     * Not a column; the details screen reads sections through its provider by program id instead.
     */
    var sections: List<LearningProgramSection> = emptyList()
}

/**
 * The user's progress in a program.
 */
@DatabaseTable
class LearningProgramStatistic {
    @DatabaseField(id = true)
    var id = 0
    var status: String? = null
    var isNew = false
    var isChecked = false
    var endTime: Long? = null
    var hasUserFeedback = false
}

/**
 * A program's package for watching offline, in the quality chosen.
 */
class LearningProgramDownloadable(
    override val id: Int = 0,
    override val url: String? = null,
    override val size: Long = 0,
    override val moduleId: Int = 0,
    var quality: String? = null
) : QualityDownloadable() {
    override val type: String
        get() = "learning_programs"
}

@DatabaseTable
class LearningProgramSection {
    @DatabaseField(id = true)
    var id = 0
    @DatabaseField
    var programId = 0
    @DatabaseField
    var name = ""
    @DatabaseField
    var order = 0
    var materials: List<LearningProgramMaterial> = emptyList()
}
