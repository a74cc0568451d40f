package com.elberex.core.parser

/**
 * The app's state when a link arrives: not running at all, in the background or on screen.
 */
enum class ApplicationState {
    KILLED_APP,
    BACKGROUND,
    FOREGROUND
}
