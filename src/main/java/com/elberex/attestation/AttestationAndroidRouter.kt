package com.elberex.attestation

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.attestation.AttestationTabArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridArguments
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridScreen
import com.elberex.attestation.screens.tests.process.AttestationScreen
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.Notifier
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The Assessments module: the tabs of tests, interviews and competencies; taking a test, its
 * results and its answers.
 */
class AttestationAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * The link's next segment names the tab (tests when none).
     */
    override fun start(deeplink: Deeplink?) {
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
        forward(TestAnswersGridScreen::class.java, TestAnswersGridArguments(id, false))
        if (timeIsOver) {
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
        setRoot(AttestationHomeScreen::class.java, AttestationTabArguments(AttestationCategory.TESTS.segment))
    }

    fun goBackToRootTests() {
        goBackToHome()
    }
}
