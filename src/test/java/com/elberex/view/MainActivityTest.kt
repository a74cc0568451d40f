/*
 * Covers the main activity shell: sign-in and the drawer of company modules, routing by drawer
 * click, by forward and by app link, signing out through the exit item, volume keys, the blocking
 * message screen and per-screen options. Two test screens share one presenter and one view that
 * inflates the drawer item layout. One implements ContentScreen and the other carries
 * ScreenOptions. Most tests start the activity, sign in, and then inspect currentModule,
 * currentScreen and the drawer menu.
 */
package com.elberex.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.AppTestBase
import com.elberex.ElberexApp
import com.elberex.R
import com.elberex.authorization.screens.sign_in.SignInScreen
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import android.content.pm.ActivityInfo
import android.view.WindowManager
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

class ContentTestPresenter : Presenter<BaseRouter, ContentTestView, Interactor, ScreenArguments>()

class ContentTestView : AndroidView<ContentTestPresenter>() {
    /**
     * Any existing layout will do here, since the tests only check which screen is current and the
     * window state.
     */
    override fun getLayoutId(): Int = R.layout.item_drawer_module
}

/**
 * Marked as ContentScreen, so the blocking message test can check that such a screen is not
 * covered while it is shown.
 */
class ContentTestScreen @Inject constructor(presenter: ContentTestPresenter, view: ContentTestView, interactor: Interactor) :
    Screen<BaseRouter, ContentTestPresenter, ContentTestView, Interactor, ScreenArguments>(presenter, view, interactor),
    ContentScreen

/**
 * Turns off the action bar, forces portrait and keeps the screen on while shown. The options test
 * checks that all three are undone on back.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, forcePortrait = OptionValue.ENABLED, keepScreenOn = OptionValue.ENABLED)
class OptionsTestScreen @Inject constructor(presenter: ContentTestPresenter, view: ContentTestView, interactor: Interactor) :
    Screen<BaseRouter, ContentTestPresenter, ContentTestView, Interactor, ScreenArguments>(presenter, view, interactor)

class MainActivityTest : AppTestBase() {

    /**
     * Every child of the drawer menu is cast to TextView, so a child of another type would fail
     * the cast.
     */
    private fun drawerItems(activity: MainActivity): List<TextView> {
        val menu = activity.findViewById<ViewGroup>(R.id.drawer_menu)
        return (0 until menu.childCount).map { menu.getChildAt(it) as TextView }
    }

    @Test
    fun newUserSignsInAndSeesTheCompanyModules() {
        val activity = startMain()
        assertEquals(ElberexApp.AUTH_MODULE_ID, currentModule?.id)
        assertTrue(currentScreen is SignInScreen)

        signIn(activity)

        val items = drawerItems(activity)
        // After sign-in the drawer lists the company's modules in this fixed order.
        assertEquals(
            listOf(
                "Rating", "Learning programs", "Messages", "Discover", "KPI", "Dashboard", "Evaluations",
                "Library", "My team", "Tasks"
            ),
            items.map { it.text.toString() }
        )
        assertEquals(
            R.drawable.ic_drawer_rating,
            shadowOf(items[0].compoundDrawablesRelative[0]).createdFromResId
        )
        assertEquals(
            R.drawable.ic_drawer_message,
            shadowOf(items[2].compoundDrawablesRelative[0]).createdFromResId
        )
        // After sign-in the first drawer module is started and marked as selected.
        assertEquals(43800, currentModule?.id)
        assertTrue(items[0].isSelected)
    }

    @Test
    fun pickingAModuleInTheDrawerStartsItAndMarksIt() {
        val activity = startMain()
        signIn(activity)

        drawerItems(activity)[2].performClick()

        assertEquals(43802, currentModule?.id)
        val items = drawerItems(activity)
        assertTrue(items[2].isSelected)
        assertFalse(items[0].isSelected)
    }

    @Test
    fun moduleOpenedOverAnotherLeavesTheDrawerMark() {
        val activity = startMain()
        signIn(activity)

        // Forwarding stacks the messages module over the current one. The router then holds two
        // entries, and the drawer keeps marking the module started from it.
        moduleManager.forward("https://elberex.com/7/messages/43802")

        assertEquals(43802, currentModule?.id)
        assertEquals(2, moduleManager.router.size())
        assertTrue(drawerItems(activity)[0].isSelected)
        assertFalse(drawerItems(activity)[2].isSelected)
    }

    @Test
    fun appLinkOpensItsModule() {
        signIn(startMain())

        // Starting the activity again with a VIEW intent opens the link's module in place of the
        // stack, leaving one entry.
        startMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://elberex.com/7/discovers/43803")))

        assertEquals(43803, currentModule?.id)
        assertEquals(1, moduleManager.router.size())
    }

    @Test
    fun exitItemShowsTheVersionAndSignsOutToSignIn() {
        val activity = startMain()
        signIn(activity)
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.item_version).text.toString())

        activity.findViewById<ViewGroup>(R.id.item_exit).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Confirming signs out, finishes the activity and starts a new MainActivity. The test
        // starts that intent itself to reach the sign-in screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { !app.assembly.getInstance(UserStorage::class.java).isLoggedIn }
        assertTrue(activity.isFinishing)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        startMain(restart)
        assertTrue(currentScreen is SignInScreen)
    }

    @Test
    fun volumeKeysReachTheListenersOncePerPressAndAreConsumed() {
        val activity = startMain()
        val manager = app.assembly.getInstance(VolumeStateChangeManager::class.java)
        // With no listener registered a volume key is not consumed, so dispatch returns false.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))

        val received = ArrayList<VolumeChangeType>()
        manager.listeners.add(VolumeStateChangeManager.Listener { received.add(it) })
        for (code in listOf(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // Both the down and up events are consumed, yet each press yields one change, so two
            // presses give two entries.
            assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)))
            assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code)))
        }

        assertEquals(listOf(VolumeChangeType.VOLUME_UP, VolumeChangeType.VOLUME_DOWN), received)
    }

    @Test
    fun storedBlockingMessageOpensOverTheScreenUntilClosed() {
        val activity = startMain()
        val storage = app.assembly.getInstance(BlockingMessageDataStorage::class.java)
        // The message is put in storage before the event, which only triggers showing it.
        storage.message = "Read the new rules"

        app.assembly.getInstance(AppEventBus::class.java).fireEvent(CoreEvents.BlockingMessage())

        assertTrue(currentScreen is BlockingMessageScreen)
        assertEquals("Read the new rules", activity.findViewById<TextView>(R.id.message).text.toString())
        // Back is ignored on the blocking screen. Only its button closes it, clears the stored
        // message and leads to sign-in.
        activity.onBackPressed()
        assertTrue(currentScreen is BlockingMessageScreen)
        activity.findViewById<android.view.View>(R.id.button).performClick()
        assertTrue(currentScreen is SignInScreen)
        assertNull(storage.message)
    }

    @Test
    fun blockingMessageWaitsWhileAContentScreenIsShown() {
        startMain()
        // The content screen is shown before the event, so the blocking screen has to wait until
        // that screen is left.
        currentModule!!.router.forward(ContentTestScreen::class.java)
        app.assembly.getInstance(BlockingMessageDataStorage::class.java).message = "Read the new rules"

        app.assembly.getInstance(AppEventBus::class.java).fireEvent(CoreEvents.BlockingMessage())
        assertTrue(currentScreen is ContentTestScreen)

        currentModule!!.router.back()
        assertTrue(currentScreen is BlockingMessageScreen)
    }

    @Test
    fun screenOptionsHoldWhileTheScreenIsShown() {
        val activity = startMain()
        // The orientation from before is kept so the test can check that it is restored.
        val orientation = activity.requestedOrientation

        currentModule!!.router.forward(OptionsTestScreen::class.java)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertFalse(activity.actionBar!!.isShowing)

        currentModule!!.router.back()
        assertEquals(orientation, activity.requestedOrientation)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The action bar comes back later than the other options, so it is awaited instead of
        // asserted at once.
        waitFor { activity.actionBar!!.isShowing }
    }
}
