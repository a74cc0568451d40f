package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.services.dtos.employees.EmployeesProgressDto

enum class AnswerStatus { NO_ANSWER, NOT_CORRECT, CORRECT }

class Question(val id: Int, val question: String?)

/**
 * An employee of the team; a chief with employees heads a team of their own.
 */
class EmployeeListBean(
    val id: Int,
    val name: String,
    val image: Image?,
    val order: Int,
    val progress: List<EmployeesProgress>,
    val lastActive: String,
    val employeesCount: Int,
    val isChief: Int,
)

/**
 * How many of an employee's materials of one type ended how.
 */
class EmployeesProgress(dto: EmployeesProgressDto) {
    val type: String = dto.type
    val success: Int = dto.success
    val fail: Int = dto.fail
    val notStarted: Int = dto.notStarted
}

/**
 * One employee's result in a material.
 */
class MaterialDetailEmployeeBean(
    val id: Int,
    val status: Status,
    val name: String,
    val image: Image?,
    val order: Int,
    val currentTurn: Int,
    val turnCount: Int,
    val completeDateText: String?,
    val completeDate: Long,
    val testTimeLimit: Int,
    val type: String,
    val userStatus: Int,
    val isChecked: Boolean,
    val isChecking: Boolean,
    val percent: Int,
    val points: Int,
    val maxPoints: Int,
    val deadlineStatus: String?,
)

/**
 * One material of an employee with the employee's result in it.
 */
class EmployeeDetailsMaterialBean(
    val id: Int,
    val status: Status,
    val name: String?,
    val type: String?,
    val image: Image?,
    val order: Int,
    val currentTurn: Int,
    val turnCount: Int,
    val percent: Int,
    val testTimeLimit: Int,
    val userStatus: Int,
    val completeDateText: String?,
)
