/*
 * Loads the material on the IO dispatcher, then starts playback and polls the view's position on
 * the main thread. The answered and reached sets decide which interactions may still pause the
 * video. Interactions open through the router, and resumeOnShow restarts the video when the screen
 * shows again. Phone calls arrive through the interactor's phone state listener; destroy
 * unregisters it and cancels every coroutine, which also ends the polling loop.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.OnCallStateListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.Interaction
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Plays a program's video with markers at its interactions. Where it reaches one not answered yet
 * it pauses and offers it: a clip to watch or skip, or a question worth its points; the menu lists
 * them all. A phone call pauses the video. Leaving it with a required one unanswered tells that
 * the training is not finished.
 */
class ProgramVideoPresenter : Presenter<LearningProgramsRouter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoArguments>(),
    CoroutineScope, OnCallStateListener {

    /**
     * A supervisor job, so one failing coroutine does not cancel the polling loop or the others.
     */
    private val job = SupervisorJob()
    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Stays empty until loading finishes; interactions falls back to an empty list, so the menu
     * and the checks still work before then.
     */
    private var material = LearningProgramMaterial()
    private val interactions get() = material.interactions.orEmpty()
    /** The interactions answered, and those the video reached while shown. */
    private val answered = HashSet<Int>()
    private val reached = HashSet<Int>()
    /**
     * Set when an interaction leaves the video paused, so showed resumes it once on return.
     */
    private var resumeOnShow = false
    private var playingBeforeCall = false

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        interactor.addPhoneStateListener(this)
        launch {
            // If there is no material, the coroutine returns: no markers, no playback and no
            // polling.
            material = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.materialId) } ?: return@launch
            // Only completed or failed interactions count as answered, so one with any other
            // status can still pause the video.
            answered += material.statistic?.interactions.orEmpty().filter { it.status == "completed" || it.status == "failure" }.map { it.id }
            view.setMarkers(interactions.map { it.time })
            if (interactions.isEmpty()) view.hideMenuInteractions()
            val programName = withContext(Dispatchers.IO) { interactor.getProgramName(arguments.programId) }
            analyticService.sendVideoStartLearnEvent(material.id, material.name, arguments.programId, programName)
            view.play(interactor.getSource(material.url.orEmpty()))
            while (true) {
                delay(TICK_MS)
                val position = view.position
                // Each tick reaches at most one interaction, the first in list order. With markers
                // at 5 and 10 and a position of 12, the one at 5 fires now and the one at 10 on
                // the next tick. Adding an interaction to reached keeps a skipped one from firing
                // again.
                interactions.firstOrNull { it.id !in answered && it.id !in reached && position >= it.time }?.let { reach(it) }
            }
        }
    }

    private fun reach(interaction: Interaction) {
        reached += interaction.id
        view.pause()
        if (interaction.type == "video") {
            view.showVideoPopup(interaction.name, interaction.id)
        } else {
            // A question shows the points for its type: dnd uses pointsForDnd, and any other type
            // uses pointsForMcq.
            view.showThinkPopup(interaction.id, interaction.type, if (interaction.type == "dnd") material.pointsForDnd else material.pointsForMcq)
        }
    }

    /** A popup's answer: its interaction (a type) or going on (none). */
    fun onStartInteraction(id: Int, type: String?) {
        val interaction = interactions.firstOrNull { it.id == id }
        // A null type or an unknown id just resumes playback.
        if (type == null || interaction == null) view.resume() else start(interaction, false)
    }

    fun onShowMenuClick() {
        // The callback gets the chosen row's index, which matches interactions because the labels
        // are mapped in the same order.
        view.showInteractionsMenu(interactions.map { if (it.id in answered) "${it.name} ✓" else it.name }) { start(interactions[it], true) }
    }

    /** A clip plays outside; a question opens over the video, which goes on when it shows again. */
    private fun start(interaction: Interaction, fromMenu: Boolean) {
        analyticService.sendVideoStartLearnInteractionEvent(interaction.id, interaction.name, material.id, material.name)
        view.pause()
        resumeOnShow = true
        // The Boolean result is ignored, so any completion marks the interaction answered.
        val onComplete: (Boolean) -> Unit = { answered += interaction.id }
        when (interaction.type) {
            "video" -> {
                // A clip counts as answered as soon as it opens, and its watched record is saved
                // off the main thread.
                answered += interaction.id
                launch { withContext(Dispatchers.IO) { interactor.saveWatched(material.id, interaction.id) } }
                router.openLink(interaction.url)
            }
            "dnd" -> router.startDndInteractionScreen(material.id, interaction.id, fromMenu, onComplete)
            else -> router.startMcqInteractionScreen(material.id, interaction.id, fromMenu, onComplete)
        }
    }

    fun saveScreenshot(screenshot: Any?) {
        // For null, nothing is saved and no toast is shown.
        screenshot ?: return
        launch {
            withContext(Dispatchers.IO) { interactor.saveScreenshot(screenshot) }
            view.showSavedScreenshotToast()
        }
    }

    override fun showed() {
        if (resumeOnShow) view.resume()
        resumeOnShow = false
    }

    override fun onCallStateRinging() {
        playingBeforeCall = view.isPlaying
        view.pause()
    }

    override fun onCallStateIdle() {
        // Resumes only if the video was playing when the call rang.
        if (playingBeforeCall) view.resume()
    }

    override fun destroy() {
        interactor.removePhoneStateListener(this)
        // Checked before cancel, using the answers gathered while the screen was open.
        if (interactions.any { it.isRequired && it.id !in answered }) view.showTrainingNotFinishedToast()
        cancel()
    }

    private companion object {
        const val TICK_MS = 500L
    }
}
