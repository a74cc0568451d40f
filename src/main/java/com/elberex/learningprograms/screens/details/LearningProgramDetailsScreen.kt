/*
 * Shows one program as a list of rows and routes clicks on them. Each time the screen is shown,
 * the presenter asks the module repository for its data. For each emission it looks up the program
 * by the argument id, keeps it, and builds the rows on the IO dispatcher: the converter's card
 * rows, an optional reviews row, then each section header followed by its materials with their
 * status. The rows go to the shared rows adapter, and the list scrolls to the material named in
 * the arguments. A click is dispatched to the router by the row's type tag or by the material's
 * type.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.screens.presentation.PresentationArguments
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.screens.programs.LearningProgramRowsAdapter
import com.elberex.learningprograms.screens.programs.programsRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LearningProgramHelper
import com.elberex.learningprograms.services.repo.LearningProgramSimpleConverter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * A program: its card, its reviews, then each section with its materials and their statuses; the
 * material of the arguments is marked. A material opens the screen of its kind.
 */
class LearningProgramDetailsScreen @Inject constructor(
    presenter: LearningProgramDetailsPresenter,
    view: LearningProgramDetailsView,
    interactor: LearningProgramDetailsInteractor
) : Screen<LearningProgramsRouter, LearningProgramDetailsPresenter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(presenter, view, interactor)

class LearningProgramDetailsInteractor @Inject constructor(
    private val store: SupportServicesStore,
    private val provider: LearningProgramsCompoundProvider,
    private val converter: LearningProgramSimpleConverter,
    private val helper: LearningProgramHelper
) : Interactor() {

    /**
     * getData can call the listener more than once, so show runs once per emission.
     */
    fun load(moduleId: Int, listener: EmitListener<LearningProgramsDatabase>) = store.programsRepository(moduleId).getData(listener, emptyArray())

    /**
     * Runs on the IO dispatcher because it reads sections and materials from the provider. For a
     * program with feedback and two sections holding two and zero materials, the result is the
     * card rows, the reviews row, header one, its two materials, then header two alone.
     */
    fun getRows(program: LearningProgram, materialId: Int?): List<ComponentData> {
        val rows = converter.convert(listOf(program)).toMutableList()
        if (program.isFeedbackAvaialable) rows += ComponentData().apply {
            +TitleComponent(BaseApp.getApplication().resources.getString(R.string.lj_reviews_text, program.feedbackCount))
            +TypeStringComponent(REVIEWS)
        }
        // Materials are bucketed by sectionId once; a material whose sectionId matches none of the
        // program's sections gets no row.
        val materials = provider.getMaterials(program.id).groupBy { it.sectionId }
        provider.getSections(program.id).forEach { section ->
            rows += ComponentData().apply {
                +TitleComponent(section.name)
                +IsHeaderComponent
            }
            materials[section.id].orEmpty().forEach { material ->
                rows += ComponentData().apply {
                    +IdComponent(material.id)
                    +TitleComponent(material.name)
                    +ItemComponent(material)
                    +StatusComponent(listOf(helper.getStatus(material.statistic?.status)))
                    // A null materialId matches no material, so no row is marked.
                    if (material.id == materialId) +IsSelectedComponent
                }
            }
        }
        return rows
    }

    companion object {
        /**
         * Tags the reviews row so onComponentClick can tell it from material rows.
         */
        const val REVIEWS = "reviews"
    }
}

class LearningProgramDetailsPresenter : ListPresenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(),
    CoroutineScope, OnComponentClickListener {

    private val job = SupervisorJob()
    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Set by show and read by clicks; while it is null, every click is ignored.
     */
    private var program: LearningProgram? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        analyticService.sendProgramOpenEvent()
    }

    /**
     * Loaded anew each time it shows (the stored program, then the server's), so a material's new
     * status shows after it.
     */
    override fun showed() {
        // Each emission, the stored data first and then the server's, goes to show with its
        // source.
        interactor.load(
            getModuleConfiguration().id,
            MainThreadEmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data, source -> show(data.programs.firstOrNull { it.id == arguments.id }, source) }
                .onError { view.showError(it.message) }
                .build()
        )
    }

    private fun show(loaded: LearningProgram?, source: Source) {
        if (loaded == null) {
            // A miss in the stored data stays silent, since the server's emission may still bring
            // the program; only a miss from the network is reported.
            if (source == Source.NETWORK) view.showNotFound()
            return
        }
        program = loaded
        // A new coroutine runs for each emission; if two row builds overlap, whichever finishes
        // last sets the list.
        launch {
            val rows = withContext(Dispatchers.IO) { interactor.getRows(loaded, arguments.materialId) }
            view.setItems(rows)
            // indexOfFirst gives -1 when no row is selected; coerceAtLeast turns that into 0, the
            // top of the list.
            view.list.layoutManager.scrollToPosition(rows.indexOfFirst { it.contains(IsSelectedComponent) }.coerceAtLeast(0))
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Shadows the field with a non-null copy for the branches below.
        val program = program ?: return
        if (item.get<TypeStringComponent>()?.type == LearningProgramDetailsInteractor.REVIEWS) {
            analyticService.sendAssessmentsAndReviewsOpenEvent()
            router.startReviewsScreen(program.id)
            return
        }
        // Rows without a material item, such as section headers, do nothing.
        val material = item.get<ItemComponent>()?.get<LearningProgramMaterial>() ?: return
        when (material.type) {
            "test" -> {
                analyticService.sendTestOpenEvent()
                analyticService.sendTestStartEvent(material.id, material.name, program.id, program.name)
                val statistic = material.statistic
                // A test with stored results whose attempt count has reached attemptsCount opens
                // the answers grid; otherwise it opens the test. With attemptsCount 3, attempt 3
                // opens the grid and attempt 2 opens the test; no statistic or no results always
                // opens the test.
                if (statistic?.results != null && statistic.attempt >= material.attemptsCount) {
                    router.startMaterialTestAnswersGridScreen(material.id, program.id, true)
                } else {
                    router.startMaterialTestScreen(material.id, program.id)
                }
            }
            "html" -> {
                analyticService.sendHtmlOpenEvent()
                analyticService.sendHtmlStartEvent(material.id, material.name, program.id, program.name)
                // A null url is passed on as an empty string.
                router.startPresentationScreen(PresentationArguments(material.url.orEmpty(), material.name))
            }
            "video" -> {
                analyticService.sendVideoOpenEvent()
                router.startVideoScreen(material.id, program.id)
            }
            else -> {
                // Every other type string gets an analytics event and a notice, and opens nothing.
                analyticService.sendUnsupportedMaterialClickEvent(material.id, material.name, program.id, program.name)
                view.showUnsupported()
            }
        }
    }

    override fun destroy() {
        // Cancels pending row builds so they do not reach the view after destroy.
        cancel()
    }
}

class LearningProgramDetailsView : AndroidListView<LearningProgramDetailsPresenter, LearningProgramRowsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_plain_list

    override fun getTitle(): String = context.getString(R.string.lj_learning_journeys_title_text)

    override fun createAdapter() = LearningProgramRowsAdapter(presenter)

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun showError(message: String?) =
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)

    fun showNotFound() = Notifier.notify(root, R.string.lj_program_not_found_text, Notifier.Length.LONG)

    fun showUnsupported() = Notifier.notify(root, R.string.lj_unsupported_material_text, Notifier.Length.LONG)
}
