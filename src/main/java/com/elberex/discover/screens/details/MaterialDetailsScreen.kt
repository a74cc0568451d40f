/*
 * Shows one video's details. Each time the screen is shown, the presenter reads the material id
 * from its arguments and fetches the material on an IO thread through the interactor. It keeps the
 * material and hands it, with its formatted duration, to the view. The view binds the layout and
 * passes taps on the picture and the comments back to the presenter. The presenter then opens the
 * full-screen image from the kept material, or the comments by the argument id. A load failure
 * appears as a long notice, and a missing material leaves the view unfilled.
 */
package com.elberex.discover.screens.details

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.services.Notifier
import com.elberex.core.toHtml
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.R
import com.elberex.discover.data.DiscoverMaterialDto
import com.elberex.discover.services.DiscoverApiService
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * A video: its picture (opens full screen), title, duration, description and the way to its
 * comments.
 */
class MaterialDetailsScreen @Inject constructor(
    presenter: MaterialDetailsPresenter,
    view: MaterialDetailsView,
    interactor: MaterialDetailsInteractor
) : Screen<DiscoverRouter, MaterialDetailsPresenter, MaterialDetailsView, MaterialDetailsInteractor, DiscoverMaterialDetailsArguments>(
    presenter, view, interactor
)

/**
 * getMaterial gives null when the response carries no material; the presenter then leaves the view
 * as it is and shows no error.
 */
class MaterialDetailsInteractor : Interactor() {

    private val apiService by inject<DiscoverApiService>()
    private val stringProvider by inject<DiscoverStringProvider>()

    suspend fun getMaterial(id: Int): DiscoverMaterialDto? = apiService.getMaterial(id)

    fun getDuration(seconds: Int): String = stringProvider.getDurationString(seconds)
}

class MaterialDetailsPresenter :
    Presenter<DiscoverRouter, MaterialDetailsView, MaterialDetailsInteractor, DiscoverMaterialDetailsArguments>(), CoroutineScope {

    /**
     * The Main dispatcher runs the launched block on the UI thread, so view calls need no switch;
     * only the fetch moves to IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Set only after a successful load; until then a tap on the picture does nothing.
     */
    private var material: DiscoverMaterialDto? = null

    override fun showed() {
        // Without arguments nothing loads and no progress is shown. This runs on every show, so
        // returning to the screen fetches the material again.
        val id = arguments?.materialId ?: return
        launch {
            view.fadeInProgress()
            try {
                withContext(Dispatchers.IO) { interactor.getMaterial(id) }?.let {
                    material = it
                    view.setMaterial(it, interactor.getDuration(it.duration))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.showError(e.message)
            } finally {
                // Runs on success, failure and cancellation alike, so the progress indicator does
                // not stay on screen.
                view.fadeOutProgress()
            }
        }
    }

    fun onImageClick() {
        material?.let { router.startImageScreen(it.image) }
    }

    fun onCommentsClick() {
        // Passes the argument id even before the material has loaded; it is null only when there
        // are no arguments.
        router.startCommentsScreen(arguments?.materialId)
    }
}

class MaterialDetailsView : AndroidView<MaterialDetailsPresenter>() {

    private lateinit var image: ElberexImageComponentView
    private lateinit var title: TextView
    private lateinit var duration: TextView
    private lateinit var description: TextView
    private lateinit var comments: TextView

    override fun getLayoutId(): Int = R.layout.screen_discover_material_details

    override fun bindView(root: View) {
        image = root.findViewById(R.id.image)
        title = root.findViewById(R.id.title)
        duration = root.findViewById(R.id.duration)
        description = root.findViewById(R.id.description)
        comments = root.findViewById(R.id.comments)
        // Taps are only forwarded; the presenter decides whether anything happens.
        image.setOnClickListener { presenter.onImageClick() }
        comments.setOnClickListener { presenter.onCommentsClick() }
    }

    fun setMaterial(material: DiscoverMaterialDto, durationText: String) {
        // The placeholder is set before the image so it can show while the picture loads or when
        // there is none.
        image.setPlaceholder(context.getDrawable(R.drawable.ic_drawer_videochannel))
        image.setImage(material.image)
        title.text = material.title
        duration.text = durationText
        // The description is HTML text converted for display; a null description clears the field.
        description.text = material.description?.toHtml()
        comments.text = context.getString(R.string.discover_comments_count_text, material.commentsCount)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
