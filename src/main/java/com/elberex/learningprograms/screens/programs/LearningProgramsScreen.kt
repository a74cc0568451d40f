/*
 * Shows the module's programs as cards and opens one on click. When the view is created, the
 * presenter sends the module open event and asks the interactor to load. The interactor subscribes
 * to the module's repository, converts each emitted database into card rows and forwards them with
 * their source to the presenter's listener. That listener puts them in the list or shows the
 * error. Unlike the details screen, loading happens only in viewCreated, not each time the screen
 * is shown.
 */
package com.elberex.learningprograms.screens.programs

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.Notifier
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LearningProgramSimpleConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The module's programs as cards; a card opens the program.
 */
class LearningProgramsScreen @Inject constructor(
    presenter: LearningProgramsPresenter,
    view: LearningProgramsView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, LearningProgramsPresenter, LearningProgramsView, LearningProgramsInteractor, ScreenArguments>(presenter, view, interactor)

/**
 * The repository that syncs the module: its getData gives the stored programs at once, then again
 * once the statistics are sent and what changed on the server is stored.
 */
@Suppress("UNCHECKED_CAST")
fun SupportServicesStore.programsRepository(moduleId: Int) = getRepository(moduleId) as CompoundRepository<LearningProgramsDatabase>

class LearningProgramsInteractor @Inject constructor(
    private val store: SupportServicesStore,
    private val converter: LearningProgramSimpleConverter
) : Interactor() {

    /**
     * The stored programs' cards at once, then again with what the server changed.
     */
    fun load(moduleId: Int, listener: EmitListener<List<ComponentData>>) {
        // The repository's emissions are converted here, so the presenter's listener receives
        // ready rows; errors are passed through unchanged.
        store.programsRepository(moduleId).getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data, source -> listener.onSuccess(converter.convert(data.programs), source) }
                .onError(listener::onError)
                .build(),
            emptyArray()
        )
    }
}

class LearningProgramsPresenter : ListPresenter<LearningProgramsRouter, LearningProgramsView, LearningProgramsInteractor, ScreenArguments>(),
    OnComponentClickListener {

    override fun viewCreated() {
        // The analytics service is fetched from the app's assembly on each call, not injected.
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java).sendModuleOpenEvent()
        // Every emission replaces the whole list, so the server's cards overwrite the stored ones
        // when they arrive.
        interactor.load(
            getModuleConfiguration().id,
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { cards, _ -> view.setItems(cards) }
                .onError(view::showError)
                .build()
        )
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without an IdComponent are ignored; otherwise the program screen opens for that id.
        item.get<IdComponent>()?.let { router.startProgramScreen(it.id) }
    }
}

class LearningProgramsView : AndroidListView<LearningProgramsPresenter, LearningProgramRowsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_plain_list

    override fun getTitle(): String = context.getString(R.string.lj_learning_journeys_title_text)

    override fun createAdapter() = LearningProgramRowsAdapter(presenter)

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun showError(error: Throwable) {
        // A null message falls back to the connection error text.
        Notifier.notify(root, error.message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
