package com.elberex.core.events

object CoreEvents {
    class ApplicationOpened : AppEvent()
    class ApplicationClosed : AppEvent()

    /**
     * Signs the user out; a link with changeCompany=true is opened again after sign-in.
     */
    class Logout(val url: String? = null) : AppEvent()

    /**
     * The app starts anew, at sign-in when the user is signed out.
     */
    class Restart : AppEvent()

    class AccessCodeSkip : AppEvent()
    class AccessCodeScreenExit : AppEvent()

    /**
     * The server no longer accepts the user's token.
     */
    class AccessDenied : AppEvent()

    /**
     * The server is down for maintenance.
     */
    class Maintenance : AppEvent()

    /**
     * The user's company is switched off on the server.
     */
    class CompanyDisabled : AppEvent()

    /**
     * A blocking message has been stored.
     */
    class BlockingMessage : AppEvent()

    class OutOfMemory : AppEvent()

    /**
     * The user's stored module data is to be wiped.
     */
    class DataDrop : AppEvent()

    /**
     * What is new in the module (null: not known) has changed, e.g. an item was opened.
     */
    class IsNewChanged(val moduleId: Int?) : AppEvent()

    /**
     * The server no longer serves this version of the app: it must be updated first.
     */
    class UpdateRequired : AppEvent()

    /**
     * The update the app needs could not be had.
     */
    class FinishUpdateApplication : AppEvent()
}
