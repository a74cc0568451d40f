/*
 * Renders one file field of a task history entry as a list row: a title line, then a file line
 * with an icon, a placeholder caption and a one-line size text. The constructor builds the view
 * tree in code, and the fields below find its children by id. refreshState fills these views from
 * the component data map. The click listener set in init reads the same kinds of entries from the
 * current data and reports the row to the shared listener as "image" or "file".
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.dp
import com.elberex.core.isCanOpenImage
import com.elberex.core.isImage
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.viewdsl.answerFileView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.materialIconFile
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh
import java.util.Locale

class FieldFileHolder(
    parent: ViewGroup,
    componentClickListener: OnComponentClickListener,
    isTablet: Boolean
) : CommonFieldHolder(parent.frame {
     linearLayout(orientation = LinearLayout.VERTICAL) {
        paddingVertical(parent.dp(16f))
        titleTextHigh {
            paddingHorizontal(parent.dp(16f))
        }
        answerFileView {
            paddingHorizontal(parent.dp(16f))
            imageContainer {
               materialIconFile()
            }
            textTopContainer {
                paddingRight(16)
                titleCaption{
                    padding(0, parent.dp(16f), 0, 0)
                }
                titleTextHigh {
                    this.maxLines = 1
                    padding(0, parent.dp(16f), parent.dp(2f), 0)
                }
            }
        }
    }
}, isTablet) {

    // Gives the helpers that take the extension from the description URL and build the size text.
    private val stringProvider = BaseApp.application.assembly.getInstance(TasksStringProvider::class.java)
    // The search starts from the whole row, so it finds the first view with this id, the title
    // line above the file row.
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val fileInfoContainer = itemView.findViewById<ViewGroup>(R.id.text_top_container)
    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val fileName = itemView.findViewById<TextView>(R.id.title_caption)
    // The size text uses the same id as the title, so the search is limited to the file info
    // container to reach the inner view and not the outer title.
    private val fileSize = fileInfoContainer.findViewById<TextView>(R.id.title)

    init {
        itemView.setOnClickListener {
            // The type entry is checked first: any field typed "image" opens as an image whatever
            // its URL says.
            val type = actualData.data[TypeFieldComponent::class.java]?.type
            if(type == "image"){
                componentClickListener.onComponentClick(
                    actualData,
                    "image"
                )
            }else{
                // A missing description becomes an empty string, so the extension lookup still
                // runs instead of failing.
                val description = actualData.data[DescriptionComponent::class.java]?.description.orEmpty()
                val extension = stringProvider.getExtensionFromUrl(description).lowercase(Locale.getDefault())
                // isCanOpenImage decides the click, while refreshState picks the icon with
                // isImage. A row can therefore show one icon and still open the other way.
                if(extension.isCanOpenImage()){
                    componentClickListener.onComponentClick(
                        actualData,
                        "image"
                    )
                }else{
                    componentClickListener.onComponentClick(
                        actualData,
                        "file"
                    )
                }
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        val description = actualData.data[DescriptionComponent::class.java]?.description
        // With no description the size line is hidden, the name and icon cleared and the title
        // still shown.
        if(description == null){
            fileSize.visibility = View.GONE
            fileName.text = null
            image.setImageDrawable(null)
            title.text = actualData.data[TitleComponent::class.java]?.title
        }else{
            // Rows are reused, so the single-line limit, like the visibility set at the end of
            // this branch, is applied on every bind.
            fileSize.maxLines = 1
            val extension = stringProvider.getExtensionFromUrl(description)
            // With no file entry the size counts as 0 bytes, and a size text is still built.
            val size = actualData.data[IsFileComponent::class.java]?.size ?: 0L
            fileSize.text = stringProvider.getSizeDescription(extension, size)
            // The caption is a fixed placeholder chosen by field type, not the real file name.
            fileName.text = if(actualData.data[TypeFieldComponent::class.java]?.type == "image"){
                string(R.string.common_image_placeholder)
            }else{
                string(R.string.common_file_placeholder)
            }
            title.text = actualData.data[TitleComponent::class.java]?.title
            val type = actualData.data[TypeFieldComponent::class.java]?.type
            // Uses the same order as the click handler: the "image" type wins, and otherwise the
            // lowercased extension picks the image stub or the document icon.
            if(type == "image"){
                image.setImage(R.drawable.ic_material_stub_white)
            }else{
                if(extension.lowercase(Locale.getDefault()).isImage()){
                    image.setImage(R.drawable.ic_material_stub_white)
                }else{
                    image.setImage(R.drawable.ic_material_document_bg_light)
                }
            }
            // This is set back to visible because a reused row may have been hidden by an earlier
            // bind with no description.
            fileSize.visibility = View.VISIBLE
        }
    }
}
