package com.elberex.core.data.user

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user. Every property has a default, so Gson builds it through the no-arg
 * constructor and a field missing from the JSON keeps its default.
 */
class User(
    val id: Int = 0,
    val login: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    val role: Role? = null,
    var groups: List<UserGroup> = emptyList(),
    val email: String? = null,
    val phone: String? = null
) {

    enum class Role {
        @SerializedName("boss") BOSS,
        @SerializedName("employee") EMPLOYEE
    }
}
