package com.elberex.core.events

/**
 * Something that happened in the app, sent to every listener of the bus.
 */
abstract class AppEvent
