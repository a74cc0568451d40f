package com.elberex.core.data.user

import com.google.gson.annotations.SerializedName

/**
 * A group the user is in, named, with the last (innermost) group of its branch.
 */
class UserGroup(
    val name: String?,
    @SerializedName("last_group") val lastGroup: LastGroup
) {

    class LastGroup(val id: Int, val name: String?)
}
