package com.elberex.core.data.user

import com.google.gson.annotations.SerializedName

/**
 * A group the user is in, named, with the last (innermost) group of its branch.
 */
class UserGroup(
    val name: String?,
    @SerializedName("last_group") val lastGroup: LastGroup,
    val id: Int = 0,
    val child: Child? = null
) {

    class LastGroup(val id: Int, val name: String?)

    /**
     * The group one level down the branch.
     */
    class Child(val name: String?, val child: Child?)
}
