/*
 * Turns incoming push data maps into on-device notifications and local message state for a
 * logged-in user, and passes refreshed push tokens to SendPushTokenUseCase. onMessageReceived
 * reads the type, type_id, title, body and deeplink keys, then branches on type. Each branch
 * builds a target link, either from a module's configuration and a formatter or from the link
 * mapper, and shows it through NotificationAdminChannel. The message-related branches also store a
 * MessageBean in the admin channel provider, post a NewMessageEvent on the UI thread and reset the
 * app icon badge from the unread counts. Dependencies come from the application assembly, some
 * lazily on first use and some when the handler is constructed.
 */
package com.elberex.services.mobile_services.android

import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.parser.Url
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.parser.MainLinkMapper
import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.services.mobile_services.domain.usecase.SendPushTokenUseCase

class ServiceMessageHandler {
    /**
     * Known values of the "type" data key; a missing or unlisted type matches no branch, so the
     * message is ignored.
     */
    companion object {
        const val TYPE_MESSAGE = "message"
        const val TYPE_DEEPLINK = "deeplink"
        const val TYPE_PROFILE = "personal_data_status_change"
        const val TYPE_LP_TEST_CHECKED = "learning_program_test_checked"
        const val TYPE_OPEN_QUESTION = "evaluation_test_checked"
        const val TYPE_NEW_AWARD = "new_award_for_your_employee"
    }

    /**
     * Lazy, so this is resolved from the assembly only when a branch first uses it, not when the
     * handler is created.
     */
    private val counterManager: AppIconBadgeManager
            by lazy {
                BaseApp.getApplication().assembly.getInstance(
                    AppIconBadgeManager::class.java
                )
            }
    private val adminChannelProvider: MessagesProvider
            by lazy { BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java) }
    private val adminChannelNotification: NotificationAdminChannel
            by lazy {
                BaseApp.getApplication().assembly.getInstance(NotificationAdminChannel::class.java)
            }
    private val appEventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(
            AppEventBus::class.java
        )
    }
    /**
     * Resolved eagerly, unlike the lazy fields, so it must already be registered in the assembly
     * when the handler is constructed; the same holds for userStorage.
     */
    private val isNewNewsFeedCounterProvider: IsNewNewsFeedCounterProvider = BaseApp.getApplication().assembly.getInstance(
        IsNewNewsFeedCounterProvider::class.java
    )

    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val configurationManager: ConfigurationManager
            by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    private val sendPushTokenUseCase: SendPushTokenUseCase = SendPushTokenUseCase()

    private val mainLinkMapper = MainLinkMapper()

    /**
     * The token is passed on unchanged, with no login check, unlike onMessageReceived.
     */
    fun onTokenUpdate(token: String) {
        sendPushTokenUseCase.execute(SendPushTokenUseCase.Arguments(token))
    }

    fun onMessageReceived(
        sentTime: Long,
        data: Map<String, String>
    ) {
        // For a logged-out user the whole push is dropped: no notification, no stored message, no
        // badge change.
        if (!userStorage.isLoggedIn()) {
            return
        }

        // A missing or non-numeric type_id gives null, e.g. "42" gives 42 but "abc" gives null;
        // every branch then returns before showing anything.
        val id = data["type_id"]?.toIntOrNull()

        val type = data["type"]
        val title = data["title"]
        val body = data["body"]
        val deeplink = data["deeplink"]

        when (type) {
            TYPE_MESSAGE -> {
                // The module lookup comes before the id check, so an unconfigured messages module
                // drops the push even when the id is valid.
                val module: ConfigurationModule = configurationManager
                    .getSupportModuleConfiguration("messages")
                    ?: return

                id ?: return

                // Uses the same fixed notificationId as the TYPE_PROFILE branch, while the type id
                // is used only as channelId and as the message id.
                adminChannelNotification.showNotificationAdminChannel(
                    notificationId = -19943112,
                    target = MessagesFormatter().format(
                        MessagesFormatterArguments(
                            id = module.id
                        )
                    ),
                    channelId = id,
                    title = title,
                    message = body,
                    smallIcon = null
                )

                // Converts milliseconds to seconds by integer division, e.g. 1700000000123 becomes
                // 1700000000; a null body is stored as empty text.
                val message = MessageBean(id, body ?: "", sentTime / 1000)
                adminChannelProvider.addObject(message)

                // Fired only after the message has been added, so listeners can read it from the
                // provider.
                appEventBus.fireEventOnUiThread(NewMessageEvent(module.id, message))

                // The badge here counts only admin channel unread messages, without the news feed
                // counter used in the deeplink branch.
                counterManager.setCount(adminChannelProvider.unreadCount)
            }
            TYPE_OPEN_QUESTION -> {
                val module: ConfigurationModule = configurationManager
                    .getSupportModuleConfiguration("evaluations")
                    ?: return

                id ?: return

                // The type id serves as the notification id and is also passed to the formatter as
                // oqMessageId.
                adminChannelNotification.showNotificationAdminChannel(
                    notificationId = id,
                    target = AttestationFormatter().format(
                        AttestationFormatterArguments(
                            id = module.id,
                            oqMessageId = id
                        )
                    ),
                    channelId = id,
                    title = title,
                    message = body,
                    smallIcon = null
                )
            }
            TYPE_DEEPLINK -> {
                id ?: return

                // Falls back to an empty target when deeplink is absent or the mapper returns
                // null.
                val mappedLink = deeplink?.let { mainLinkMapper.map(it) ?: "" } ?: ""

                // smallIcon receives the raw deeplink, not the mapped one.
                adminChannelNotification.showNotificationAdminChannel(
                    notificationId = id,
                    target = mappedLink,
                    channelId = id,
                    title = title,
                    message = body,
                    smallIcon = deeplink
                )

                if (deeplink != null) {
                    // Segments are read from the mapped link, not the raw deeplink.
                    val link = Url(mappedLink)
                    // The second path segment picks the module, e.g. segments [x, "messages",
                    // moduleId, "feed"] give "messages". A missing segment gives null, which matches no
                    // branch.
                    val module = link.pathSegments.getOrNull(1)
                    when (module) {
                        "messages" -> {
                            // Newlines in the body become <br>, unlike the plain text stored by
                            // the TYPE_MESSAGE branch.
                            val message = MessageBean(
                                id = id,
                                text = body?.replace("\n", "<br>") ?: "",
                                date = sentTime / 1000
                            )

                            // A feed link only bumps the news feed counter; the message is not
                            // stored, though it is still sent in the event below.
                            if (link.pathSegments.getOrNull(3) == "feed") {
                                isNewNewsFeedCounterProvider.add(1)
                            } else {
                                adminChannelProvider.addObject(message)
                            }

                            // Combined badge count, e.g. 3 unread admin messages plus 2 new feed
                            // items sets 5.
                            counterManager.setCount(
                                adminChannelProvider.unreadCount + isNewNewsFeedCounterProvider.get()
                            )

                            // The event is skipped without notice when no messages module is
                            // configured, but both badge updates still run.
                            configurationManager
                                .getSupportModuleConfiguration("messages")
                                ?.let { messagesModule ->
                                    appEventBus.fireEventOnUiThread(NewMessageEvent(messagesModule.id, message))
                                }

                            // Set again after the event with the same combined count, so the news
                            // feed count stays on the badge.
                            counterManager.setCount(adminChannelProvider.unreadCount + isNewNewsFeedCounterProvider.get())
                        }
                        "tasks" -> {
                            // Shows a notification again with the same id, this time targeting the
                            // raw deeplink instead of the mapped link.
                            adminChannelNotification.showNotificationAdminChannel(
                                notificationId = id,
                                target = deeplink,
                                channelId = id,
                                title = title,
                                message = body,
                                smallIcon = deeplink
                            )
                        }
                    }
                }
            }
            // The raw deeplink is used as the target without mapping, and it may be null.
            TYPE_NEW_AWARD -> {
                id ?: return

                adminChannelNotification.showNotificationAdminChannel(
                    notificationId = id,
                    target = deeplink,
                    channelId = id,
                    title = title,
                    message = body,
                    smallIcon = deeplink
                )
            }

            // Maps and shows the link the same way as TYPE_DEEPLINK, with no module-specific
            // follow-up.
            TYPE_LP_TEST_CHECKED -> {
                id ?: return

                val mappedLink = deeplink?.let { mainLinkMapper.map(it) ?: "" } ?: ""

                adminChannelNotification.showNotificationAdminChannel(
                    notificationId = id,
                    target = mappedLink,
                    channelId = id,
                    title = title,
                    message = body,
                    smallIcon = deeplink
                )
            }
            TYPE_PROFILE -> {
                // Needs the dashboard module, whose id is given to ProfileFormatter so the target
                // opens the INFO profile page.
                val module: ConfigurationModule = configurationManager
                    .getSupportModuleConfiguration("dashboard")
                    ?: return

                id ?: return

                adminChannelNotification.showNotificationAdminChannel(
                    notificationId = -19943112,
                    target = ProfileFormatter().format(
                        ProfileFormatterArguments(
                            id = module.id,
                            page = ProfilePage.INFO
                        )
                    ),
                    channelId = id,
                    title = title,
                    message = body,
                    smallIcon = null
                )
            }
        }
    }
}
