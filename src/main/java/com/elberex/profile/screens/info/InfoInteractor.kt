/*
 * Builds the profile screen's widgets from the stored user and the cached profile record, and
 * resolves a stored group into a path for display. getDataWidgets always adds a contacts widget
 * and a groups widget. Before them it adds a forms widget when there are form answers and a
 * manager widget when there is a chief. When online it also takes fresh groups from the API. It
 * then saves those groups back onto the stored user, and getGroupPath later reads them from there.
 */
package com.elberex.profile.screens.info

import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.profile.ifNullOrEmpty
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.services.ProfileApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InfoInteractor @Inject constructor(
    private val profileDataProvider: ProfileDataProvider,
    private val userStorage: UserStorage,
    private val profileKeys: ProfileKeys,
    private val profileApi: ProfileApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val verificationFieldsOrderProvider: VerificationFieldsOrderProvider
) : Interactor() {

    /**
     * Read on every access, so each getDataWidgets call picks online or offline by the network
     * state of that moment.
     */
    val isOnline get() = networkStateProvider.isConnected()

    /**
     * Widgets are appended in a fixed order: forms, manager, contacts, groups. The third Widget
     * argument counts 1 to 4 in that same order. Contacts and groups are always present, even when
     * their lists are empty.
     */
    suspend fun getDataWidgets(): List<Widget> = mutableListOf<Widget>().apply {

        val user = userStorage.getUser()
        // A null profile record skips both the forms widget and the manager widget; the user's own
        // data still produces the remaining two.
        val profileData = profileDataProvider.getObject(user.id)

        profileData?.apply {

            formAnswers?.apply {

                if (isNotEmpty()) {

                    // Answers are sorted with FormAnswerComparator before being turned into
                    // name/answer rows, so the display order follows that comparator rather than
                    // the stored order.
                    val widget = Widget(
                        4,
                        profileKeys.forms,
                        1,
                        "",
                        data = widgetListOf(
                            *sortedWith(FormAnswerComparator())
                                .map {
                                    KeyValue(it.name, it.answer)
                                }
                                .toTypedArray()
                        )
                    )

                    add(widget)

                }

            }

        }

        // Has chief
        profileData?.chief?.let { chief ->

            val phone = chief.phone.ifNullOrEmpty("-")
            val email = chief.email.ifNullOrEmpty("-")

            add(
                Widget(
                    3,
                    profileKeys.manager,
                    2,
                    "",
                    data = widgetListOf(
                        *mutableListOf<KeyValue>()
                            .apply {

                                add(KeyValue(profileKeys.initials, chief.name.ifNullOrEmpty("-")))

                                // Phone and email rows follow the order given by
                                // verificationFieldsOrderProvider. Any code other than "phone" or
                                // "email" is dropped, and a code listed twice yields two rows.
                                addAll(
                                    verificationFieldsOrderProvider.get().mapNotNull { code ->
                                        when (code) {
                                            "phone" -> KeyValue(
                                                key = profileKeys.phone,
                                                value = phone,
                                                flag = if (phone.length > 1) 6 else 0
                                            )
                                            "email" -> KeyValue(
                                                key = profileKeys.email,
                                                value = email,
                                                flag = if (email.length > 1) 5 else 0
                                            )
                                            else -> null
                                        }
                                    }
                                )

                            }
                            .toTypedArray()
                    )
                )
            )

        }

        // Contacts
        val isEmailEmpty = user.email.isNullOrEmpty()
        // Missing contacts are shown with the profileKeys placeholder text and flagged 3 (phone)
        // or 4 (email), instead of 1 or 2 for real values.
        val isPhoneFirstEmpty = user.phone.isNullOrEmpty()

        val list = mutableListOf<KeyValue>().apply {
            addAll(
                verificationFieldsOrderProvider.get().mapNotNull { code ->
                    when (code) {
                        "phone" -> KeyValue(
                            key = profileKeys.phone,
                            value = if (isPhoneFirstEmpty) profileKeys.emptyPhone else user.phone,
                            flag = if (isPhoneFirstEmpty) 3 else 1
                        )
                        "email" -> KeyValue(
                            key = profileKeys.email,
                            value = if (isEmailEmpty) profileKeys.emptyEmail else user.email,
                            flag = if (isEmailEmpty) 4 else 2
                        )
                        else -> null
                    }
                }
            )
        }

        add(
            Widget(
                1,
                profileKeys.contacts,
                3,
                "",
                data = widgetListOf(*list.toTypedArray())
            )
        )

        // Offline reuses the groups already on the stored user. Online suspends on the API call,
        // and if that call throws, the whole method throws and the partly built list is discarded.
        val profileGroups = if (!isOnline) user.groups else profileApi.getUserProfile().success.groups

        // The user is read from storage again and saved with the chosen groups. This also happens
        // offline, where the same groups are written back.
        userStorage.getUser().apply {
            this.groups = profileGroups
            userStorage.saveUser(this)
        }

        // Groups
        add(
            Widget(
                2,
                profileKeys.myGroups,
                4,
                "",
                data = WidgetList<KeyValue>().apply {
                    // Null group or last-group names become empty strings, and tag carries the
                    // group id.
                    profileGroups.forEach { group ->
                        add(
                            KeyValue(
                                key = group.name ?: "",
                                value = group.lastGroup.name ?: "",
                                flag = 7,
                                tag = group.id
                            )
                        )
                    }
                }
            )
        )

    }

    /**
     * Looks up a stored top-level group by id and walks its child chain. Chain A→B→C returns ("A /
     * B / ", "C"), and a group with no child returns ("A", ""). An unknown id returns ("", "").
     */
    fun getGroupPath(parentId: Int): Pair<String, String> {

        val group = userStorage.getUser().groups.firstOrNull { it.id == parentId }
        var child = group?.child

        var parentName = group?.name ?: ""
        var nestedName = ""

        while (child != null) {

            parentName += " / "

            when {

                // Every intermediate child adds its name after the separator. Only the last child
                // in the chain, whose own child is null, goes into nestedName, which is why the
                // first value ends with " / ".
                child.child != null -> parentName += child.name

                else -> nestedName = child.name ?: ""

            }

            child = child.child

        }

        return parentName to nestedName

    }

}
