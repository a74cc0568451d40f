package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.myteam.R

/**
 * Section titles of a material's people by result: not started, failed, passed, with the count.
 */
class MyTeamMaterialsStatusStringProvider(
    private val stringProvider: MyTeamStringProvider,
) : MyTeamConverter.StatusStringProvider {

    override fun getStatusName(status: StatusMaterial, itemCount: Int): String = stringProvider.getStatusTitle(
        when (status) {
            StatusMaterial.SUCCESS -> R.string.myteam_status_passed_text
            StatusMaterial.FAILURE -> R.string.myteam_status_failed_text
            else -> R.string.myteam_status_not_started_text
        },
        itemCount,
    )
}
