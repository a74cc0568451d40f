package com.elberex.learningprograms.services

/**
 * The "materials" module's settings: the defaults of its tests by key.
 */
class ProgramModuleTestSettingsDto(val tests: Map<String, Any?>? = null)
