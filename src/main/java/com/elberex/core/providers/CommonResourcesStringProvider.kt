/*
 * Maps statuses to three shared labels: done for SUCCESS and CHECKED, under check for ON_CHECKING,
 * and not done for NONE, NEW and ASSIGNED.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R

/**
 * The common words for a status.
 */
class CommonResourcesStringProvider : StatusTextView.StringProvider {

    /**
     * Any status not listed below falls through to null, so this provider gives no label for it.
     */
    override fun getStatusString(context: Context, status: StatusMaterial): String? = when (status) {
        StatusMaterial.SUCCESS, StatusMaterial.CHECKED -> context.getString(R.string.common_done_status_text)
        StatusMaterial.ON_CHECKING -> context.getString(R.string.common_under_check_status_text)
        StatusMaterial.NONE, StatusMaterial.NEW, StatusMaterial.ASSIGNED -> context.getString(R.string.common_not_done_status_text)
        else -> null
    }
}
