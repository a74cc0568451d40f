/*
 * Presenter for the attestation home pager. It reports which sections the configuration enables,
 * and when given tab arguments it asks the view to open the matching page. Each flag reads one
 * support module's defaultSettings map and falls back to false if the module, the map, the key or
 * a Boolean value is missing.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AttestationHomePresenter @Inject constructor(
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Presenter<AttestationAndroidRouter, AttestationHomeView, Interactor, ScreenArguments>() {

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    fun isTestsAvailable(): Boolean =
        configurationManager.getSupportModuleConfiguration("evaluations")
            ?.defaultSettings?.get("is_tests_available") as? Boolean ?: false

    /**
     * Unlike the other two flags, this one reads the competencies module rather than evaluations.
     */
    fun isCompetenciesAvailable(): Boolean =
        configurationManager.getSupportModuleConfiguration("competencies")
            ?.defaultSettings?.get("is_prof_tests_available") as? Boolean ?: false

    fun isInterviewsAvailable(): Boolean =
        configurationManager.getSupportModuleConfiguration("evaluations")
            ?.defaultSettings?.get("is_interviews_available") as? Boolean ?: false

    override fun setArguments(arguments: ScreenArguments) {
        super.setArguments(arguments)
        // Only AttestationTabArguments carry a tab string; other argument types select no page
        // here.
        if (arguments is AttestationTabArguments) {
            view.showPageByString(arguments.tab)
        }
    }
}
