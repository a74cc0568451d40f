package com.elberex.core.view

import android.app.Activity
import com.elberex.core.R
import android.widget.Toolbar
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

    private var toolbar: Toolbar? = null

    /**
     * A screen with its own toolbar shows the logo there.
     */
    fun attachToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }

    fun detachActivity() {
        activity = null
    }

    fun showCompanyLogo() {
        toolbar?.setLogo(R.drawable.ic_company_logo)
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
