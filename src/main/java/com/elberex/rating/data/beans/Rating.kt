/*
 * Holds one rating entry, built directly or from a RatingDto plus a separate ratingId. Sorting
 * compares only order, so entries sort ascending.
 */
package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.rating.services.dtos.RatingDto

class Rating(val ratingId: Int, val userId: Int, val name: String, val points: Int, val image: Image?, val updatedAt: Long, val order: Int) : Comparable<Rating> {

    constructor(ratingId: Int, dto: RatingDto) : this(ratingId, dto.id, dto.name, dto.points, dto.image, dto.updatedAt, dto.order)

    override fun compareTo(other: Rating): Int = order.compareTo(other.order)
}
