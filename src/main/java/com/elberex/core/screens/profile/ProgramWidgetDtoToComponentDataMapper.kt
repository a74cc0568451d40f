package com.elberex.core.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.RatingIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.LearningProgramItem

/**
 * Maps a learning program to the ComponentData of its card in the programs widget; the card is
 * filled by [ProgramWidgetComponentDataBuilder] with the providers held here.
 */
class ProgramWidgetDtoToComponentDataMapper : Mapper<LearningProgramItem, ComponentData> {

    val errorDescProvider: ErrorDescProvider =
        BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    val deadlineProvider: DeadlineProvider =
        BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    val statusColorSelector = ListLPColorSelector()
    val stringProvider = StringProvider()
    val ratingIconProvider = RatingIconProvider()

    override fun map(from: LearningProgramItem): ComponentData =
        ComponentData().apply(ProgramWidgetComponentDataBuilder(from, this))
}
