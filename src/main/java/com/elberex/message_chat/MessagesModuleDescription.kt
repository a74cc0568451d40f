/*
 * Supplies the messages module's title and drawer icon. The Context is looked up from the
 * application assembly lazily, on the first getDefaultTitle call, not when the description is
 * constructed.
 */
package com.elberex.message_chat

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

internal class MessagesModuleDescription(id: Int) : ElberexModuleDescription(id) {

  // ------------------- PROPERTIES --------------------

  private val context: Context by lazy {
    BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
  }

  // ---------------------- PUBLIC VALUES ---------------------------

  override fun getDefaultTitle() = context.getString(R.string.messages_screen_title_text)
  override fun getDrawable() = R.drawable.ic_drawer_message
}
