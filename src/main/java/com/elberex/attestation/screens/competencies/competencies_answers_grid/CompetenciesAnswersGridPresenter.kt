/*
 * Drives the results grid screen. On view creation it loads the grid off the main thread, shows
 * progress while loading, then either fills the view or falls back to onEmptyAnswers. A cell click
 * opens the answers screen at that position, and back returns to the common home. Retry starts a
 * new attempt only when online, going through an alert screen first when strictMode is set.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.configuration.ConfigurationManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The injected strictMode flag decides only which screen onAgainClick opens.
 */
class CompetenciesAnswersGridPresenter @Inject constructor(
        @TestStrictMode val strictMode: Boolean
) : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
        BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
        BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
) {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // The subscription is tracked through addDisposable. Loading runs on the io scheduler and
        // the result is delivered on the main thread. doFinally hides the progress on success, on
        // error and on disposal.
        addDisposable(interactor.getCompetencyTest(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { grid, error ->
                    if (grid == null) return@subscribe
                    // An empty result list counts as missing content: an analytics event is sent,
                    // retry is hidden and onEmptyAnswers runs. On error grid is null and nothing is
                    // shown.
                    if (grid.answers.isEmpty()) {
                        analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                        view.hideAgain()
                        onEmptyAnswers()
                    } else if (error == null) {
                        // The competency name becomes the status text, and the results go to the
                        // list.
                        view.setStatusText(grid.name)
                        view.setListData(grid.answers)
                        // The retry button stays visible only while completed turns differ from
                        // turnsCount.
                        if (grid.noAttempts) {
                            view.hideAgain()
                        } else {
                            view.showAgain()
                        }
                    }
                })
    }

    fun onQuestionClick(position: Int) {
        // The position is the index in the grid list, which follows the same userResults order as
        // the answers screen's question list.
        router.startCompetencyAnswersScreen(arguments.id, position)
    }

    override fun onBackClick() {
        router.goBackToCommonHome()
    }

    fun onAgainClick() {
        // Connectivity is checked first, and when offline only a toast appears.
        if (interactor.isOnline()) {
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }
}
