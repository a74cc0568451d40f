/*
 * Binds a text-answer row. refreshState writes the field's title, a hint chosen by field type, the
 * stored answer and the error note from the ComponentData. The text watcher writes each edit back
 * into that same data as a DescriptionComponent. The data therefore keeps what the user typed, and
 * a later bind of the same item shows it again.
 */
package com.elberex.tasks.screens.process.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.string
import com.elberex.tasks.R

/**
 * A text field (text, email, phone or date): its name and an input whose text is the answer,
 * with a note when the answer was refused.
 */
class FieldInputHolder(view: View) : CommonFieldHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val input: EditText = view.findViewById(R.id.edit)
    private val status: View = view.findViewById(R.id.status_text)

    init {
        // Each edit stores the whole current text; while no item is bound, the safe call drops it.
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                actualData?.plusAssign(DescriptionComponent(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = getTitle()
        // Types other than email, datetime and phone, and a missing type, all get the generic
        // answer hint.
        input.hint = when (actualData.data[TypeFieldComponent::class.java]?.type) {
            "email" -> string(R.string.common_email_placeholder)
            "datetime" -> string(R.string.common_ddmmyy_placeholder)
            "phone" -> string(R.string.common_phone_placeholder)
            else -> string(R.string.common_answer_placeholder)
        }
        val text = actualData.data[DescriptionComponent::class.java]?.description.orEmpty()
        // Skipping an equal text keeps the cursor in place while the user types, since setText
        // would reset it and fire the watcher again.
        if (input.text.toString() != text) input.setText(text)
        status.visibility = if (actualData.contains(IsErrorComponent)) View.VISIBLE else View.GONE
    }
}
