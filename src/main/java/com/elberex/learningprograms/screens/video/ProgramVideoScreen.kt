/*
 * Declares the video screen, with no action bar and the screen kept on, together with its
 * arguments and the interactor the presenter calls for data: the material and program name from
 * the local providers, the playable source, and storage of watched clips and screenshots.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.services.LearningProgramsContextInteractorService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * A program's video material with its interactions.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, keepScreenOn = OptionValue.ENABLED)
class ProgramVideoScreen @Inject constructor(
    presenter: ProgramVideoPresenter,
    view: ProgramVideoAndroidView,
    interactor: ProgramVideoInteractor
) : Screen<LearningProgramsRouter, ProgramVideoPresenter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoArguments>(presenter, view, interactor),
    ContentScreen

/**
 * Read-only ids the presenter uses when loading: the material to play and its program, whose name
 * goes to analytics.
 */
class ProgramVideoArguments(val materialId: Int, val programId: Int) : ScreenArguments

/**
 * Inherits from ExoPlayerVideoInteractor the download checks that getSource uses and the phone
 * state listener calls that the presenter makes.
 */
class ProgramVideoInteractor @Inject constructor(
    private val provider: LearningProgramsCompoundProvider,
    private val daoProvider: LearnProgramsDaoProvider,
    private val contextService: LearningProgramsContextInteractorService
) : ExoPlayerVideoInteractor() {

    /**
     * Returns null when no material has that id, and the presenter then stops loading.
     */
    fun getMaterial(id: Int) = provider.getMaterialByIds(id).firstOrNull()

    fun getProgramName(id: Int) = daoProvider.getLearningProgramName(id)

    /** The downloaded file of a video when it is there, else its address. */
    fun getSource(url: String): String = ApiFile(url, 0).let { if (isDownloaded(it)) getLocalFile(it) else url }

    /** A clip of the video watched: kept for the next sync as completed. */
    fun saveWatched(materialId: Int, interactionId: Int) =
        provider.addInteractionOfflineStatistic(InteractionOfflineStatistic(materialId, interactionId, 0, "video", "completed"))

    /**
     * Delegates to the context service; the presenter calls it on the IO dispatcher.
     */
    fun saveScreenshot(screenshot: Any?) = contextService.saveScreenshot(screenshot)
}
