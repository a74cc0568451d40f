package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the user does in the team module, for the analytics.
 */
@Singleton
class MyTeamAnalyticService @Inject constructor(private val analyticManager: AnalyticManager) {

    fun sendMaterialsTabOpenEvent() = analyticManager.sendAction("myteam_materials_opened")

    fun sendFilterMaterialsChanged() = analyticManager.sendAction("myteam_materials_filter_changed")
}
