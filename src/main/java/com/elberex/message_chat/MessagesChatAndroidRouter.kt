/*
 * Routes navigation for the messages module: start turns an optional deeplink into the first
 * screen to show, and the other methods open the comments, edit, contact and cropper screens on
 * top. MessagesParser reads the deeplink into a tab, and the tab picks the argument given to
 * MessagesMainScreen. The main screen is opened through setRoot, and every other screen through
 * forward.
 */
package com.elberex.message_chat

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.message_chat.deeplinks.MessagesParser
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsScreen
import com.elberex.message_chat.screens.news_feed.comments.FeedCommentsScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

internal class MessagesChatAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
	BaseRouter(router) {

	// ------------ PROPS ------------

	private val parser = MessagesParser()

	// ------------ PUBLIC METHODS ------------

	override fun start(deeplink: Deeplink?) {
		// With no deeplink nothing is parsed, so parsedData stays null, no tab branch runs, and
		// only the argument-less main screen is queued below.
		val parsedData = if (deeplink == null) {
			null
		} else {
			parser.parse(deeplink)
		}

		// MessagesParser always sets a tab, so a parsed link takes exactly one branch here; for
		// example a "feed" segment gives FEED and queues the main screen with
		// MessagesArguments(2).
		when (parsedData?.tab) {
			WebUrlConsts.Tab.MESSAGES -> addScreenToBuffer { startAdminScreen(MessagesArguments(1)) }
			WebUrlConsts.Tab.FEED -> addScreenToBuffer { startAdminScreen(MessagesArguments(2)) }
			WebUrlConsts.Tab.CONTACTS -> addScreenToBuffer {
				startAdminScreen(
					MessagesArguments(
						3
					)
				)
			}
			else -> Unit
		}

		if (parsedData == null) {
			addScreenToBuffer {
				startAdminScreen()
			}
		}
	}

	fun startAdminScreen(arguments: MessagesArguments? = null) {
		setRoot(MessagesMainScreen::class.java, arguments)
	}

	fun startContactUsWriteScreen() {
		forward(ContactUsWriteScreen::class.java)
	}

	fun startNewsCommetsScreen(newsId: Int, position: Int, hasNewComments: Boolean) {
		forward(FeedCommentsScreen::class.java, CommentsArguments(newsId))
	}

	fun startEditScreen(itemId: Int, position: Int) {
		// An itemId of -1 opens the edit screen without arguments; any other id is passed along
		// with its list position.
		if (itemId != -1) {
			forward(NewsEditScreen::class.java, NewsEditScreenArguments(itemId, position))
		} else {
			forward(NewsEditScreen::class.java)
		}
	}

	fun startCropperScreen(path: String, callback: CropperScreenCallback) {
		forward(
			CropperAndroidScreen::class.java,
			CropperScreenArguments(path, callback, true, false)
		)
	}

	fun startMessagesCommentScreen(id: Int) {
		forward(MessagesCommentsScreen::class.java, CommentsArguments(id))
	}
}
