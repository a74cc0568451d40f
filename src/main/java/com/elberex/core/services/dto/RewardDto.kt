package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile

/**
 * A reward as the server sends it.
 */
class RewardDto(
    val id: Int,
    val name: String?,
    val comment: String?,
    val icon: ApiFile?,
    val scores: Int,
    val categoryId: Int,
    val isNew: Int?,
    val isAwarded: Int?,
)
