package com.elberex.info.annotations

import javax.inject.Qualifier

/**
 * The database of the info module.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class InfoDao
