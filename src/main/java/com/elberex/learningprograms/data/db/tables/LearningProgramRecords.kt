/*
 * Declares ORMLite tables whose only column is an integer primary key named id. None of them has a
 * generated id or any other field, so each row records nothing beyond a key the caller supplies.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

// The module database's tables that no screen of this app reads or writes yet, each by its id.

@DatabaseTable
class LearningProgramsIsNewBean {
    /**
     * With id = true this is the primary key, so each id can appear in at most one row.
     */
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramMaterialOfflineStatistic {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class MaterialScormStatistic {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramMaterialVideoSettings {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class MaterialCheckedBean {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramMaterialQuestionSection {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramMaterialLongreadPage {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramReview {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramOfflineReview {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class LongreadPageStatistic {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class LongreadPageOfflineStatistic {
    @DatabaseField(id = true)
    var id = 0
}

@DatabaseTable
class ProgramMaterialLongreadLastPageWatch {
    @DatabaseField(id = true)
    var id = 0
}
