/*
 * Opens the screens of the learning programs module and handles its deep links. Each start method
 * pushes one screen with its argument object through forward. start builds the first screens from
 * the link, and goBackToLearningProgramScreen unwinds to the program page. The companion builds an
 * outward link to a program in the same path form.
 */
package com.elberex.learningprograms

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsArguments
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArgument
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreenArgument
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqArguments
import com.elberex.learningprograms.screens.programs.LearningProgramsScreen
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersArguments
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersArguments
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestArguments
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoArguments
import com.elberex.learningprograms.screens.video.ProgramVideoScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The learning programs module: its programs, a program's sections and materials, its reviews and
 * the materials' own screens. A link `/{company}/learning_programs/{moduleId}[/{programId}
 * [/{materialId}]]` opens the program with the material in focus.
 */
class LearningProgramsRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * The next two segments are read in order as program id and material id; a missing or
     * non-numeric one becomes null. Segments 7 and abc give program 7 with no material in focus.
     */
    override fun start(deeplink: Deeplink?) {
        val programId = deeplink?.getNextSegmentOrNull()?.toIntOrNull()
        val materialId = deeplink?.getNextSegmentOrNull()?.toIntOrNull()
        // The programs list is always buffered first, under any program screen.
        addScreenToBuffer { setRoot(LearningProgramsScreen::class.java) }
        // Without a program id, the material id is not used.
        programId?.let { addScreenToBuffer { startProgramScreen(it, materialId) } }
    }

    /**
     * A null materialId means no material is singled out.
     */
    fun startProgramScreen(id: Int, materialId: Int? = null) {
        forward(LearningProgramDetailsScreen::class.java, LearningProgramDetailsArgument(id, materialId))
    }

    fun startReviewsScreen(programId: Int) {
        forward(AssessmentsAndReviewsScreen::class.java, AssessmentsAndReviewsArguments(programId))
    }

    /**
     * Closes the screens over the program's page.
     */
    fun goBackToLearningProgramScreen() {
        // Each pass calls back only while the current screen is not the program page. The loop
        // also stops as soon as back returns false, so with no program page in the stack it closes
        // as many screens as back allows.
        while (currentScreen !is LearningProgramDetailsScreen && back()) Unit
    }

    fun startMaterialTestScreen(materialId: Int, programId: Int) {
        forward(ProgramMaterialTestScreen::class.java, ProgramMaterialTestArguments(materialId, programId))
    }

    fun startMaterialTestAnswersGridScreen(materialId: Int, programId: Int, isShowBest: Boolean) {
        forward(LearningProgramsMaterialTestGridAnswersScreen::class.java, LearningProgramsMaterialTestGridAnswersArguments(materialId, programId, isShowBest))
    }

    fun startMaterialTestAnswersScreen(materialId: Int, isShowBest: Boolean, position: Int) {
        forward(LearningProgramsMaterialTestAnswersScreen::class.java, LearningProgramsMaterialTestAnswersArguments(materialId, isShowBest, position))
    }

    fun startVideoScreen(materialId: Int, programId: Int) {
        forward(ProgramVideoScreen::class.java, ProgramVideoArguments(materialId, programId))
    }

    /**
     * onComplete travels inside the argument object, so the interaction screen can call it with a
     * Boolean for the caller.
     */
    fun startDndInteractionScreen(materialId: Int, interactionId: Int, fromMenu: Boolean, onComplete: (Boolean) -> Unit) {
        forward(ProgramMaterialInteractionDndScreen::class.java, ProgramMaterialInteractionDndScreenArgument(materialId, interactionId, fromMenu, onComplete))
    }

    /**
     * Same contract as the drag-and-drop screen.
     */
    fun startMcqInteractionScreen(materialId: Int, interactionId: Int, fromMenu: Boolean, onComplete: (Boolean) -> Unit) {
        forward(ProgramMaterialInteractionMcqAndroidScreen::class.java, ProgramMaterialInteractionMcqArguments(materialId, interactionId, fromMenu, onComplete))
    }

    companion object {
        /**
         * The app's link to a program of the module.
         */
        fun link(moduleId: Int, programId: Int): String {
            // The instances are taken from the app's assembly at call time; module 3 and program 8
            // give {webLink}/{company}/learning_programs/3/8.
            val assembly = BaseApp.getApplication().assembly
            return assembly.getInstance(StringProvider::class.java).webLink + "/" +
                assembly.getInstance(CompanyIdProvider::class.java).get() + "/learning_programs/$moduleId/$programId"
        }
    }
}
