/*
 * Feather bindings for the info module: its DAO provider under the InfoDao qualifier, and its
 * context interactor service behind its interface.
 */
package com.elberex.info

import com.elberex.feather.Provides
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.InfoDaoProvider
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.assembly.DependencyContainer

/**
 * The info module's database and device services.
 */
class InfoDependencyContainer : DependencyContainer {

    @Provides
    @InfoDao
    fun infoDaoProvider(provider: InfoDaoProvider): DaoProvider = provider

    @Provides
    fun infoContextInteractorService(service: InfoContextInteractorService): InfoContextInteractorServiceInterface = service
}
