package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.AttestationListItem
import com.elberex.attestation.screens.common.AttestationListPresenter
import com.elberex.attestation.screens.common.AttestationListView
import com.elberex.attestation.services.AttestationApiService
import com.elberex.core.services.ErrorChecker
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The competency (professional) tests of the module.
 */
class CompetenciesListScreen @Inject constructor(
    presenter: CompetenciesListPresenter,
    view: CompetenciesListView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, CompetenciesListPresenter, CompetenciesListView, Interactor, ScreenArguments>(presenter, view, interactor)

class CompetenciesListView : AttestationListView<CompetenciesListPresenter>()

class CompetenciesListPresenter @Inject constructor(
    private val apiService: AttestationApiService,
    private val errorChecker: ErrorChecker
) : AttestationListPresenter<Interactor>() {

    override suspend fun loadItems(): List<AttestationListItem> {
        val response = apiService.getCompetencies()
        errorChecker.checkError(response)
        return response.success.orEmpty().map { AttestationListItem(it.id, it.name.orEmpty(), it.description.orEmpty()) }
    }
}
