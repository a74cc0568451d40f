/*
 * Renders every row kind of the module's lists with one layout and one holder. refreshState
 * decides what each row shows purely from the components it carries: a title or description, bold
 * for headers, an optional image, a marks line, a status and an info line. Each of these is hidden
 * when it has nothing to show. Holders are recycled, so every view is set or hidden on each bind.
 */
package com.elberex.learningprograms.screens.programs

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.elberex.learningprograms.services.repo.CategoryLPComponent
import com.elberex.learningprograms.services.repo.TagLPCComponent
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The module's rows: a program's card (image, name, marks and deadline, counts), a section's title
 * or a material with its status. A click hands on the row.
 */
class LearningProgramRowsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * Every view type inflates the same layout, and the presenter passed in is not used; clicks go
     * to the listener from the constructor.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        RowHolder(inflateView(parent, R.layout.item_learning_program), clickListener)

    private class RowHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

        private val image: ImageView = view.findViewById(R.id.image)
        private val title: TextView = view.findViewById(R.id.title)
        private val marks: TextView = view.findViewById(R.id.marks)
        private val status: StatusTextView = view.findViewById<StatusTextView>(R.id.status).apply {
            setStringProvider(CommonResourcesStringProvider())
        }
        private val info: TextView = view.findViewById(R.id.info)

        init {
            // Reads actualData at click time, so a recycled holder reports the row it currently
            // shows.
            view.setOnClickListener { clickListener.onComponentClick(actualData) }
        }

        override fun refreshState(actualData: ComponentData) {
            val context = itemView.context
            itemView.isActivated = actualData.contains(IsSelectedComponent)
            // Falls back to the description; with neither, the text is null and the title shows
            // empty.
            title.text = actualData.get<TitleComponent>()?.title ?: actualData.get<DescriptionComponent>()?.description
            title.setTypeface(null, if (actualData.contains(IsHeaderComponent)) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            val picture = actualData.get<ImageWideErrorResourceComponent>()
            image.visibility = if (picture == null) View.GONE else View.VISIBLE
            picture?.let {
                // An image component without an image shows its errorResource instead.
                if (it.image?.hasImage() == true) ImageHelper(context).displayImage(image, it.image) else image.setImageResource(it.errorResource)
            }
            // Joins whichever of required, new and the status text are present with " · "; a row
            // that is required and has status text but is not new gets two parts. With none, the
            // text is empty and the view is hidden below.
            marks.text = listOfNotNull(
                context.getString(R.string.lj_required_text).takeIf { actualData.contains(IsRequiredComponent) },
                context.getString(R.string.lj_new_text).takeIf { actualData.contains(IsNewComponent) },
                actualData.get<StatusWithTextComponent>()?.text
            ).joinToString(" · ")
            marks.visibility = if (marks.text.isEmpty()) View.GONE else View.VISIBLE
            val statuses = actualData.get<StatusComponent>()?.statusMaterials
            // Hidden for headers and for rows without statuses; only the last status of the list
            // is shown.
            status.visibility = if (statuses == null || actualData.contains(IsHeaderComponent)) View.GONE else View.VISIBLE
            // When statuses is null, the previous status stays set on the recycled view, but the
            // view is hidden.
            statuses?.lastOrNull()?.let { status.setStatus(it) }
            // Progress values are truncated by toInt, so 2.9 of 5.0 is formatted with 2 and 5.
            // Tags are prefixed with # and comma-joined, and an empty tag list adds nothing.
            info.text = listOfNotNull(
                actualData.get<ProgressComponent>()?.let { context.getString(R.string.lj_progress_text, it.progress.toInt(), it.max.toInt()) },
                actualData.get<InfoComponent>()?.info,
                actualData.get<AverageScoreComponent>()?.let { "★ ${it.averageScore}" },
                actualData.get<TagLPCComponent>()?.tags?.takeIf { it.isNotEmpty() }?.joinToString(", ") { "#$it" },
                actualData.get<CategoryLPComponent>()?.category
            ).joinToString(" · ")
            info.visibility = if (info.text.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
