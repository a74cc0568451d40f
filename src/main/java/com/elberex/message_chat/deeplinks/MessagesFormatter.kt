/*
 * Reads the portal link and the company id from the application's assembly on every call, so the
 * link carries whichever company id is current when format runs.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.StringProvider

class MessagesFormatterArguments(val id: Int)

/**
 * Builds the app's link into the messages module: `<portal>/<company>/messages/<id>`.
 */
class MessagesFormatter {

    fun format(arguments: MessagesFormatterArguments): String {
        val assembly = BaseApp.getApplication().assembly
        return assembly.getInstance(StringProvider::class.java).webLink +
            "/" + assembly.getInstance(CompanyIdProvider::class.java).get() + "/messages/" + arguments.id
    }
}
