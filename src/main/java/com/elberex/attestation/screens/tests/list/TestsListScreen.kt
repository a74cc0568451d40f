/*
 * Lists the tests from the repository. Each row shows the question count, the attempts used out of
 * those allowed and, once a best score exists, that score out of the maximum, joined by middle
 * dots. A tap starts a new attempt while turns remain and otherwise opens the best results grid. A
 * test missing from the repository ignores the tap.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.repository.AttestationRepository
import com.elberex.attestation.screens.common.AttestationListItem
import com.elberex.attestation.screens.common.AttestationListPresenter
import com.elberex.attestation.screens.common.AttestationListView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The tests: each with its questions count, the attempts used and the best score. A test with
 * attempts left starts; one without shows its best results.
 */
class TestsListScreen @Inject constructor(
    presenter: TestsListPresenter,
    view: TestsListView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, TestsListPresenter, TestsListView, Interactor, ScreenArguments>(presenter, view, interactor)

class TestsListView : AttestationListView<TestsListPresenter>()

class TestsListPresenter @Inject constructor(
    private val repository: AttestationRepository,
    private val strings: AttestationStringResourceProvider
) : AttestationListPresenter<Interactor>() {

    override suspend fun loadItems(): List<AttestationListItem> = repository.loadTests().map { test ->
        val statistic = test.statistic
        val parts = mutableListOf(
            strings.getQuestionsCountString(test.questions.size),
            strings.getAttemptFromDescription(test.turnsCount, statistic.currentTurn)
        )
        // Left out while `bestScores` is null, so such a test's row shows only the questions and
        // attempts parts.
        statistic.bestScores?.let { parts += strings.getScoresFromDescription(test.maxScores, it) }
        AttestationListItem(test.id, test.name.orEmpty(), parts.joinToString(" · "))
    }

    override fun onItemClick(item: AttestationListItem) {
        val test = repository.getTest(item.id) ?: return
        // For example, `currentTurn` 2 of `turnsCount` 3 starts an attempt, while 3 of 3 opens the
        // best results; no strict mode warning is shown here.
        if (test.statistic.currentTurn < test.turnsCount) {
            router.startTestProcessScreen(item.id)
        } else {
            router.startTestAnswersGridScreen(item.id, true)
        }
    }
}
