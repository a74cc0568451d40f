/*
 * Turns the rating, a user's history and the rating's conditions into ComponentData rows for
 * RatingRowsAdapter. Each row has a DescriptionComponent as its lead, a TitleComponent, and an
 * InfoComponent with the points in plural form. The service and Context are injected lazily on
 * first use. Rating rows also carry the user's id, and condition rows carry the whole ConditionDto
 * so that a click can open it in its module.
 */
package com.elberex.rating.screens

import android.content.Context
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.lazyInject
import com.elberex.core.quantityString
import com.elberex.rating.R
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.dtos.DetalizationDto
import com.elberex.screens.types.base.interactor.Interactor
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The rating's data from the server as rows.
 */
open class RatingInteractor : Interactor() {

    val apiService: RatingApiService by lazyInject()
    private val context: Context by lazyInject()

    /**
     * The count picks the plural form and is also formatted into it; for example, 5 gives the
     * plural string's form for five, with 5 in it.
     */
    fun points(points: Int) = InfoComponent(context.quantityString(R.plurals.achievements_scores, points, points))

    /**
     * The rating's id and its users from the top, each with its place.
     */
    suspend fun getRating(): Pair<Int, List<ComponentData>> {
        // The user's place in the rating comes from the server's order field, not from the
        // position in the list.
        val (rating, users) = apiService.getRating()
        return rating.id to users.map {
            ComponentData {
                +IdComponent(it.userId)
                +DescriptionComponent(it.order.toString())
                +TitleComponent(it.name)
                +points(it.points)
            }
        }
    }

    suspend fun getDetalization(userId: Int): Pair<DetalizationDto, List<ComponentData>> {
        val detalization = apiService.getDetalization(userId)
        // Dates are formatted as day.month.year in the first locale of the device's configuration.
        val format = SimpleDateFormat("dd.MM.yyyy", context.resources.configuration.locales[0])
        return detalization to detalization.history.map {
            // The server's date is in seconds, so it is multiplied by 1000 to give Date
            // milliseconds.
            ComponentData {
                +DescriptionComponent(format.format(Date(it.date * 1000)))
                +TitleComponent(it.title)
                +points(it.points)
            }
        }
    }

    suspend fun getConditions(ratingId: Int): List<ComponentData> = apiService.getConditions(ratingId).map {
        ComponentData {
            +TitleComponent(it.title)
            +points(it.points)
            +ItemComponent(it)
        }
    }
}
