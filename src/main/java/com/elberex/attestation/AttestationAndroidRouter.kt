/*
 * Navigation for the assessments module, built on BaseRouter's setRoot, forward and back over the
 * shared screen router. start queues the home screen with the chosen tab as root; the other
 * methods push test, competency and answer screens or reset the root to a tab. The result methods
 * pop the finished process screen before pushing the results, so back from the results leads to
 * the screen the test was opened from, not to the test.
 */
package com.elberex.attestation

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.attestation.AttestationTabArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersScreen
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridArguments
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessArg
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.tests.answers.TestAnswersArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridArguments
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridScreen
import com.elberex.attestation.screens.tests.process.AttestationScreen
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.Notifier
import com.elberex.finaltest.screens.common_test.TestArguments
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The Assessments module: the tabs of tests, interviews and competencies; taking a test or a
 * competency test, its results and its answers.
 */
class AttestationAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * The link's next segment names the tab (tests when none).
     */
    override fun start(deeplink: Deeplink?) {
        // Example: a link whose next segment is "competencies" opens that tab; a null link or no
        // further segment gives "tests".
        val tab = deeplink?.getNextSegmentOrNull() ?: AttestationCategory.TESTS.segment
        addScreenToBuffer { setRoot(AttestationHomeScreen::class.java, AttestationTabArguments(tab)) }
    }

    fun startTestProcessScreen(id: Int) {
        forward(AttestationScreen::class.java, TestArguments(id))
    }

    /**
     * The test's results (its last attempt) take the place of the finished test, telling when its
     * time ran out.
     */
    fun startTestResultScreen(id: Int, timeIsOver: Boolean) {
        back()
        // Passing false shows the last attempt rather than the best one.
        forward(TestAnswersGridScreen::class.java, TestAnswersGridArguments(id, false))
        if (timeIsOver) {
            // The notice is attached to the root view of the results screen just pushed; without a
            // current view nothing is shown.
            currentScreen?.view?.root?.let { Notifier.notify(it, R.string.attestation_time_is_over_text, Notifier.Length.LONG) }
        }
    }

    fun startTestAnswersGridScreen(id: Int, showBest: Boolean) {
        forward(TestAnswersGridScreen::class.java, TestAnswersGridArguments(id, showBest))
    }

    fun startTestFinalDetailsAnswer(id: Int, showBest: Boolean, position: Int) {
        forward(TestAnswersScreen::class.java, TestAnswersArguments(id, showBest, position))
    }

    fun goBackToHome() {
        // Replaces the whole stack with the home screen on the tests tab.
        setRoot(AttestationHomeScreen::class.java, AttestationTabArguments(AttestationCategory.TESTS.segment))
    }

    fun goBackToRootTests() {
        // Same as goBackToHome.
        goBackToHome()
    }

    fun goBackToCommonHome() {
        // Replaces the whole stack with the home screen on the competencies tab.
        setRoot(AttestationHomeScreen::class.java, AttestationTabArguments(AttestationCategory.COMPETENCIES.segment))
    }

    /** No details screen: back to the list the test was opened from. */
    fun goBackToTestDetails() {
        back()
    }

    fun startCompetencyProcessScreen(id: Int) {
        forward(CompetencyProcessScreen::class.java, CompetencyProcessArg(id))
    }

    /**
     * Warns that leaving the app ends the test, before it starts.
     */
    fun startCompetencyProcessAlertScreen(id: Int) {
        // The dialog needs a context; without a current screen view nothing is shown and the test
        // is not started.
        val context = currentScreen?.view?.context ?: return
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.attestation_strict_mode_alert_text)
            .setPositiveButton(R.string.attestation_start_button_text) { _, _ -> startCompetencyProcessScreen(id) }
            .setNegativeButton(R.string.common_cancel_btn, null)
            .show()
    }

    /** The results take the place of the finished test. */
    fun startCompetencyResultScreen(id: Int) {
        // Pops the finished competency test so the results take its place on the stack.
        back()
        startCompetencyAnswersGridScreen(id)
    }

    fun startCompetencyAnswersGridScreen(id: Int) {
        forward(CompetenciesAnswersGridScreen::class.java, CompetenciesAnswersGridArguments(id))
    }

    fun startCompetencyAnswersScreen(id: Int, position: Int) {
        forward(CompetenciesAnswersScreen::class.java, CompetenciesAnswersArguments(id, position))
    }
}
