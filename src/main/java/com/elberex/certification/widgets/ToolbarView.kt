/*
 * Builds a toolbar as a FrameLayout by inflating a layout with a title, a back icon, a logo and a
 * horizontal strip of question indicators, then exposes setters that forward to those child views.
 * Every constructor runs prepare, which binds the children, attaches the indicator adapter with a
 * horizontal LinearLayoutManager and, when XML attributes are present, loads the back icon from
 * the ToolbarView_drawable attribute. Progress calls go to the adapter for item changes and to the
 * layout manager for scrolling. The logo can come from a Drawable, a Bitmap or an Image, whose
 * origin URL is mapped to a local file and decoded.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable

class ToolbarView : FrameLayout {
    /**
     * These lateinit views are assigned in prepare, which each constructor calls, so they are
     * bound before any public method can run.
     */
    private lateinit var titleView: TextView
    private lateinit var iconView: ImageView
    private lateinit var progressStatus: RecyclerView
    /**
     * Property initializers run before the secondary constructor bodies, so the adapter already
     * exists when prepare attaches it.
     */
    private val progressAdapter = QuestionIndicatorAdapter()
    lateinit var logoView: ImageView
        /**
         * Only prepare assigns the logo view; callers can read and adjust it but not replace it.
         */
        private set

    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(context, attrs)
    }

    private fun prepare(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the inflated children to this FrameLayout, so the
        // lookups below search those children.
        val layout = View.inflate(context, R.layout.layout_certification_toolbar, this)
        titleView = layout.findViewById(R.id.title)
        iconView = layout.findViewById(R.id.back)
        logoView = layout.findViewById(R.id.logo)
        progressStatus = layout.findViewById(R.id.progress_status)
        progressStatus.adapter = progressAdapter
        progressStatus.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        attrs?.let {
            // Both default style arguments are 0, so a defStyleAttr or defStyleRes given to the
            // longer constructors is not used for this attribute.
            val ta = context.theme.obtainStyledAttributes(it, R.styleable.ToolbarView, 0, 0)
            try {
                // If the attribute is absent, getDrawable returns null and the back icon is
                // cleared.
                iconView.setImageDrawable(ta.getDrawable(R.styleable.ToolbarView_drawable))
            } finally {
                // Recycling in finally releases the TypedArray even if setting the drawable
                // throws.
                ta.recycle()
            }
        }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun showLogo() {
        logoView.visibility = View.VISIBLE
    }

    fun hideLogo() {
        logoView.visibility = View.GONE
    }

    /**
     * A null drawable is ignored, so the current logo and its visibility stay as they are; a
     * non-null one also makes the logo visible.
     */
    fun setLogo(drawable: Drawable?) {
        if (drawable != null) {
            logoView.setImageDrawable(drawable)
            showLogo()
        }
    }

    /**
     * Unlike the Drawable overload, this never changes visibility, so callers that need the logo
     * visible must also call showLogo.
     */
    fun setLogo(bitmap: Bitmap?) {
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap)
        }
    }

    /**
     * Nothing happens when the image, its origin or the origin URL is null.
     */
    fun setLogo(image: Image?) {
        image ?: return
        val localFile = image.origin
        if (localFile?.url != null) {
            val path = AndroidSimpleFilesDirNamingRule(context).getFilenameFromDownloadable(SimpleUrlDownloadable(localFile.url!!))
            // decodeFile returns null when the file is missing or cannot be decoded, and
            // setLogo(Bitmap) then leaves the logo unchanged.
            val bitmap = BitmapFactory.decodeFile(path)
            setLogo(bitmap)
        }
    }

    override fun setActivated(activated: Boolean) {
        // Only the title receives the activated state.
        titleView.isActivated = activated
    }

    fun setOnBackClickListener(onBackClickListener: OnClickListener?) {
        iconView.setOnClickListener(onBackClickListener)
    }

    /**
     * The argument is a drawable resource id, not a Drawable.
     */
    fun setIconDrawable(drawable: Int) {
        iconView.setImageResource(drawable)
    }

    fun clearIconDrawable() {
        iconView.setImageDrawable(null)
    }

    fun setProgressStatusSize(size: Int) {
        progressAdapter.setSize(size)
    }

    fun updateProgressStatus(position: Int, status: Int) {
        progressAdapter.updateItem(position, status)
    }

    fun scrollProgressStatusToPosition(position: Int) {
        // The safe call only skips scrolling if the layout manager set in prepare has been
        // removed.
        progressStatus.layoutManager?.scrollToPosition(position)
    }

    fun showProgressStatus() {
        progressStatus.visibility = View.VISIBLE
    }

    fun hideProgressStatus() {
        progressStatus.visibility = View.GONE
    }
}
