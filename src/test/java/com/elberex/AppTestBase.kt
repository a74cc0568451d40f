/*
 * Base for Robolectric tests that run the whole app against a StandInServer. The server starts
 * once per test class, and its base URL is put in the elberex.api.url system property before the
 * tests run. Both the server and the property are removed after the class. Subclasses start
 * MainActivity, read the current module and screen through the app's ModuleManager, and wait on
 * the main looper with waitFor.
 */
package com.elberex

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.elberex.core.app.BaseApp
import com.elberex.modules.ModuleManager
import com.elberex.screens.Screen
import com.elberex.screens.ScreenModule
import com.elberex.view.MainActivity
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/**
 * The app as it joins itself, on the server stand-in started for each test class.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start(0)
            System.setProperty("elberex.api.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("elberex.api.url")
        }
    }

    val app: ElberexApp
        get() = BaseApp.getApplication() as ElberexApp

    val moduleManager: ModuleManager
        get() = app.assembly.getInstance(ModuleManager::class.java)

    val currentModule: ScreenModule<*, *>?
        get() = moduleManager.router.currentItem as ScreenModule<*, *>?

    val currentScreen: Screen<*, *, *, *, *>?
        get() = currentModule?.router?.currentScreen

    fun startMain(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Runs the main thread's work until the condition holds, while the server answers.
     */
    fun waitFor(condition: () -> Boolean) {
        // 400 rounds with 25 ms sleeps give about ten seconds, plus the time the looper work
        // takes, before the test fails.
        repeat(400) {
            // Runs every task queued on the main looper before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("condition not met in time")
    }

    /**
     * Signs in through the sign-in screen and waits for the first module.
     */
    fun signIn(activity: MainActivity, login: String = "anna") {
        activity.findViewById<EditText>(R.id.login).setText(login)
        activity.findViewById<EditText>(R.id.password).setText("secret")
        activity.findViewById<android.view.View>(R.id.sign_in).performClick()
        waitFor { currentModule?.id != ElberexApp.AUTH_MODULE_ID }
    }
}
