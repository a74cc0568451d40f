/*
 * Binds one comment item in a list to its views. The constructor looks up the child views and a
 * DeepLinkHandler once, and refreshState repaints them from the ComponentData given on each bind.
 * The reply block's colors depend on two inputs, whether the parent is deleted and whether the
 * type string is "self", which gives four color sets. A long press is wired only when the options
 * listener allows it; it reports the selected comment and then shows a popup whose reply and copy
 * actions receive this holder. Header state, the new-item callback, message rendering, the date
 * and the parent reply preview are all set in refreshState.
 */
package com.elberex.core.screens.comments

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.drawable
import com.elberex.core.toHtml
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.CustomPopupMenuBuilder

class CommentHolder(
    view: View,
    private val clickListener: OnComponentClickListener,
    private val onSelectedCommentListener: OnSelectedCommentListener,
    internal val commentOptionsListener: CommentOptionsListener
) :
    ComponentHolder(view) {

    /**
     * image and name are nullable, so layouts without them can use this holder; when image is
     * absent, the whole header block in refreshState is skipped.
     */
    private val image: ElberexImageComponentView? = itemView.findViewById(R.id.image)
    private val name: TextView? = itemView.findViewById(R.id.name)
    private val message: TextView = itemView.findViewById(R.id.message)
    private val content: View = itemView.findViewById(R.id.content)
    private val answerLayout = itemView.findViewById<ViewGroup>(R.id.answer_layout)
    private val answerName = itemView.findViewById<TextView>(R.id.answer_name)
    private val answerText = itemView.findViewById<TextView>(R.id.answer_text)
    private val answerIndicator = itemView.findViewById<View>(R.id.answer_indicator)
    private val date: TextView = itemView.findViewById(R.id.date)
    /**
     * Resolved once per holder from the application's assembly, and used only for descriptions
     * that need HTML handling.
     */
    private val deepLinkHandler = BaseApp
        .getApplication()
        .getAssembly()
        .getInstance(DeepLinkHandler::class.java)

    /**
     * actualData here is the holder's own member, read when the press happens, not refreshState's
     * parameter. Returning true marks the long press as consumed.
     */
    private val longClickListener = View.OnLongClickListener { v ->
        onSelectedCommentListener.onCommentSelected(actualData)
        CustomPopupMenuBuilder()
            .setAnchorView(v)
            .addItem(R.drawable.ic_replay, R.string.messages_reply_button, CommentReplyAction(this))
            .addItem(R.drawable.ic_copy, R.string.common_copy_button, CommentCopyAction(this))
            .build(itemView.context)
            .show()
        true
    }

    override fun refreshState(actualData: ComponentData) {
        // Long-press listeners are attached only in this case; this block does not detach them
        // otherwise.
        if(commentOptionsListener.isAvailableOptions()) {
            message.setOnLongClickListener(longClickListener)
            content.setOnLongClickListener(longClickListener)
        }
        // Set again on every bind so the closure captures the item currently shown.
        answerLayout.setOnClickListener {
            onSelectedCommentListener.onAnswerClick(actualData)
        }
        // Four color cases. For example, a deleted parent with type "self" gives a disabledLight
        // indicator and mediumEmphasisLight reply texts. The "self" branches leave name's color as
        // it was.
        val isParentDeleted = actualData.contains(IsParentDeletedComponent)
        if(isParentDeleted){
            val typeString = actualData.get<TypeStringComponent>()
            // A missing TypeStringComponent counts as not "self".
            if(typeString?.type == "self"){
                answerIndicator.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.disabledLight))
                answerName.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasisLight))
                answerText.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasisLight))
            }else{
                answerIndicator.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.disabled))
                answerName.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
                answerText.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
                name?.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
            }
        }else{
            val typeString = actualData.get<TypeStringComponent>()
            if(typeString?.type == "self"){
                answerIndicator.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.surface))
                answerName.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasisLight))
                answerText.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasisLight))
            }else{
                answerIndicator.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.secondary))
                answerName.setTextColor(ContextCompat.getColor(itemView.context, R.color.secondary))
                answerText.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
                name?.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
            }
        }
        if (image != null) {
            image.setPlaceholder(actualData.get<ImageErrorComponent>()?.drawableRes?.let { drawable(it) })
            image.setImage(actualData.get<ImageComponent>()?.image)
            // Header items show both name and image; other items hide both and clear the name
            // text.
            if (actualData.contains(IsHeaderComponent)) {
                name?.text = actualData.get<TitleComponent>()?.title
                name?.visibility = View.VISIBLE
                image.visibility = View.VISIBLE
            } else {
                name?.text = null
                name?.visibility = View.GONE
                image.visibility = View.GONE
            }
        }
        // Only the presence of IsNewComponent matters, not its content. The click callback fires
        // during binding, once for each bind of such an item.
        if (actualData.get<IsNewComponent>() != null) {
            clickListener.onComponentClick(actualData)
        }

        // Without a description, the message view is not changed on this bind.
        actualData.get<DescriptionComponent>()?.description?.let { description ->
            // HTML descriptions go through the deep link handler, others are rendered as markdown
            if (actualData.get<IsHtmlHandlingNeeded>() != null) {
                deepLinkHandler.handle(message, description.toHtml())
            } else {
                message.toMarkDown(description)
            }
            // Asks for a new measure pass, since the rendered content can change the message's
            // size.
            message.requestLayout()
        }
        // A missing date component sets the text to null, which clears it.
        date.text = actualData.get<StringDateComponent>()?.date


        val parentData = actualData.get<ParentDataComponent>()
        // Visibility depends only on whether parentData exists. The name and description texts
        // below are written only when their values are non-null, so otherwise the previous text
        // stays.
        answerLayout.visibility = if(parentData == null) View.GONE else View.VISIBLE
        parentData?.parentName?.let { name ->
            answerName.text = name
        }
        actualData.get<ParentDescriptionComponent>()?.parentDescription?.let { parentDescription ->
            answerText.text = parentDescription
        }
    }
}
