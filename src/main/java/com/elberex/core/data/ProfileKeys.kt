/*
 * Resolves the profile's titles and labels from string resources once, when the class is
 * constructed through injection. A locale change after that is not reflected until a new instance
 * is made.
 */
package com.elberex.core.data

import android.content.Context
import com.elberex.core.R
import javax.inject.Inject

/**
 * The titles of the profile's widgets and rows.
 */
class ProfileKeys @Inject constructor(context: Context) {
    /**
     * Each value is read in the constructor, in declaration order.
     */
    val forms: String = context.getString(R.string.profile_forms_title)
    val manager: String = context.getString(R.string.profile_manager_title)
    val initials: String = context.getString(R.string.profile_initials_key)
    val phone: String = context.getString(R.string.profile_phone_key)
    val email: String = context.getString(R.string.profile_email_key)
    val contacts: String = context.getString(R.string.profile_contacts_title)
    val emptyPhone: String = context.getString(R.string.profile_empty_phone_value)
    val emptyEmail: String = context.getString(R.string.profile_empty_email_value)
    val myGroups: String = context.getString(R.string.profile_my_groups_title)
}
