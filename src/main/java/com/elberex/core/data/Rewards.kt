package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.dto.RewardDto

/**
 * A category of rewards.
 */
class Category(val id: Int, val name: String?)

/**
 * A reward as the lists show it, with the name of its category.
 */
class Reward(dto: RewardDto, val categoryName: String?) {
    val id: Int = dto.id
    val name: String? = dto.name
    val comment: String? = dto.comment
    val icon: ApiFile? = dto.icon
    val scores: Int = dto.scores
    val categoryId: Int = dto.categoryId
    val isNew: Boolean = dto.isNew == 1
    val isAwarded: Boolean = dto.isAwarded == 1
}
