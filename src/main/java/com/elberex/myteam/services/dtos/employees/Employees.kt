/*
 * Gson-mapped payload of the team's employee list: the response wraps a list of employees, each
 * with optional per-type progress counts. SerializedName maps snake_case keys to camelCase fields.
 */
package com.elberex.myteam.services.dtos.employees

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.synchronization.synchronizer.validation.Optional
import com.google.gson.annotations.SerializedName

class EmployeesResponse : BaseElberexBean<List<EmployeesEmployeeDto>, Any>() {
    /**
     * Gives an empty list when the base bean has no success payload, so callers can iterate
     * without a null check.
     */
    override fun getSuccess(): List<EmployeesEmployeeDto> = super.getSuccess() ?: emptyList()
}

class EmployeesEmployeeDto(
    val id: Int,
    val name: String,
    @Optional val image: Image?,
    val order: Int,
    @Optional val progress: List<EmployeesProgressDto>?,
    @SerializedName("last_active") val lastActive: Long,
    @SerializedName("employees_count") val employeesCount: Int,
    @SerializedName("is_chief") val isChief: Int,
)

class EmployeesProgressDto(
    val type: String,
    val success: Int,
    val fail: Int,
    @SerializedName("not_started") val notStarted: Int,
)
