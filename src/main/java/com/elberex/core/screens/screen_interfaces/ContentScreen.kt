package com.elberex.core.screens.screen_interfaces

/**
 * Marks a screen that shows content, which a blocking message does not interrupt.
 */
interface ContentScreen
