package com.elberex.core.view

import android.app.Activity
import com.elberex.core.R
import javax.inject.Singleton

/**
 * Shows or hides the company logo in the attached activity's action bar.
 */
@Singleton
class LogoController {

    private var activity: Activity? = null

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun detachActivity() {
        activity = null
    }

    fun showCompanyLogo() {
        activity?.actionBar?.apply {
            setLogo(R.drawable.ic_company_logo)
            setDisplayUseLogoEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    fun hideLogo() {
        activity?.actionBar?.apply {
            setDisplayUseLogoEnabled(false)
            setDisplayShowHomeEnabled(false)
        }
    }
}
