/*
 * Decides which list screens the attestation pager shows from the presenter's three availability
 * flags, and maps tab names to pager indices. getScreenClasses reads the configuration afresh on
 * every call through the presenter. tabStringToScreenIndex calls it once and records where each
 * known class landed.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.interviews.list.InterviewListScreen
import com.elberex.attestation.screens.tests.list.TestsListScreen
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class AttestationHomeScreen @Inject constructor(
    presenter: AttestationHomePresenter,
    view: AttestationHomeView,
    interactor: Interactor
) : PagerAndroidScreen<AttestationAndroidRouter, AttestationHomePresenter, AttestationHomeView, Interactor, ScreenArguments>(
    presenter, view, interactor
) {

    /**
     * Interviews are listed whenever tests or interviews are enabled, even if only one of them is:
     * tests on with interviews and competencies off gives tests and interviews. Competencies alone
     * gives a single page. All three off, all three on, and interviews with competencies but no
     * tests each fall to else and list all three.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> {
        return when {
            !presenter.isTestsAvailable() && !presenter.isInterviewsAvailable()
                    && presenter.isCompetenciesAvailable() -> {
                arrayOf(CompetenciesListScreen::class.java)
            }
            !presenter.isTestsAvailable() && presenter.isInterviewsAvailable()
                    && !presenter.isCompetenciesAvailable() -> {
                arrayOf(TestsListScreen::class.java, InterviewListScreen::class.java)
            }
            presenter.isTestsAvailable() && !presenter.isInterviewsAvailable()
                    && !presenter.isCompetenciesAvailable() -> {
                arrayOf(TestsListScreen::class.java, InterviewListScreen::class.java)
            }
            presenter.isTestsAvailable() && !presenter.isInterviewsAvailable()
                    && presenter.isCompetenciesAvailable() -> {
                arrayOf(
                    TestsListScreen::class.java,
                    InterviewListScreen::class.java,
                    CompetenciesListScreen::class.java
                )
            }
            presenter.isTestsAvailable() && presenter.isInterviewsAvailable()
                    && !presenter.isCompetenciesAvailable() -> {
                arrayOf(TestsListScreen::class.java, InterviewListScreen::class.java)
            }
            else -> {
                arrayOf(
                    TestsListScreen::class.java,
                    InterviewListScreen::class.java,
                    CompetenciesListScreen::class.java
                )
            }
        }
    }

    /**
     * Built once, on first access, so later configuration changes are not reflected. Indices are
     * each class's position in the array, so a lone competencies page is at 0. Only screens
     * present in the array get a key.
     */
    val tabStringToScreenIndex: Map<String, Int> by lazy {
        mutableMapOf<String, Int>().apply {
            getScreenClasses().forEachIndexed { index, it ->
                when (it) {
                    TestsListScreen::class.java -> this["tests"] = index
                    InterviewListScreen::class.java -> this["interviews"] = index
                    CompetenciesListScreen::class.java -> this["competencies"] = index
                }
            }
        }
    }

    /**
     * These follow the order Tests, Interviews, Competencies that getScreenClasses() uses when it
     * lists all three.
     */
    companion object {
        const val testPosition = 0
        const val surveyPosition = 1
        const val competenciesPosition = 2
    }
}
