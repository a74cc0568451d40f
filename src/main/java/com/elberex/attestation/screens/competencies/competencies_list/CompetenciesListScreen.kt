/*
 * Lists the competency tests from the provider as rows, with a null description shown as empty
 * text. A tap picks a route from the test's statistic and the strict mode flag. Loading, error
 * handling and refresh come from the shared list presenter, so this screen needs no arguments and
 * uses a plain interactor.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.AttestationListItem
import com.elberex.attestation.screens.common.AttestationListPresenter
import com.elberex.attestation.screens.common.AttestationListView
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The competency (professional) tests of the module: a test with attempts left starts, one
 * without shows its results.
 */
class CompetenciesListScreen @Inject constructor(
    presenter: CompetenciesListPresenter,
    view: CompetenciesListView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, CompetenciesListPresenter, CompetenciesListView, Interactor, ScreenArguments>(presenter, view, interactor)

class CompetenciesListView : AttestationListView<CompetenciesListPresenter>()

class CompetenciesListPresenter @Inject constructor(
    private val provider: CompetenciesProvider,
    @TestStrictMode private val strictMode: Boolean
) : AttestationListPresenter<Interactor>() {

    /**
     * Called by the base `onRefresh` on the IO dispatcher; any exception from the provider becomes
     * the network error and an empty list.
     */
    override suspend fun loadItems(): List<AttestationListItem> =
        provider.load().map { AttestationListItem(it.id, it.name, it.description.orEmpty()) }

    /**
     * A test with attempts left starts (after the strict mode warning); one without shows its
     * results.
     */
    override fun onItemClick(item: AttestationListItem) {
        val competency = provider.getObject(item.id)
        when {
            // This check comes first, so a test with no attempts left opens its results even in
            // strict mode. For example, 3 completed turns with `turnsCount` 3 opens the grid,
            // while 2 of 3 falls through to the strict mode check.
            competency.statistic.getCompletedCurrentTurns() >= competency.turnsCount -> router.startCompetencyAnswersGridScreen(item.id)
            strictMode -> router.startCompetencyProcessAlertScreen(item.id)
            else -> router.startCompetencyProcessScreen(item.id)
        }
    }
}
