package com.elberex

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import okhttp3.OkHttpClient
import org.junit.Test

/**
 * The README's start: not a test. Opens the app on the server stand-in, signs in when
 * app.login is given, opens app.link when given, waits until the screen has loaded and prints what
 * it shows.
 */
class AppStart : AppTestBase() {

    @Test
    fun start() {
        var activity = startMain()
        System.getProperty("app.login")?.let { signIn(activity, it) }
        System.getProperty("app.link")?.let { activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        // The shown screen has loaded once, for a while, no request has run and no background
        // worker has been busy.
        val calls = app.assembly.getInstance(OkHttpClient::class.java).dispatcher
        val busy = {
            calls.runningCallsCount() > 0 || Thread.getAllStackTraces().any { (thread, trace) ->
                thread.name.startsWith("DefaultDispatcher") && trace.none { it.methodName.contains("park") }
            }
        }
        var quiet = 0
        waitFor { quiet = if (busy()) 0 else quiet + 1; quiet == 8 }
        println("Title: ${activity.actionBar?.title}")
        println("Module: ${currentModule?.description?.title} (${currentModule?.id})")
        val menu = activity.findViewById<ViewGroup>(R.id.drawer_menu)
        println("Drawer:")
        for (i in 0 until menu.childCount) {
            val item = menu.getChildAt(i) as TextView
            println("  ${if (item.isSelected) "*" else "-"} ${item.text}")
        }
        println("Screen:")
        printTexts(activity.findViewById(R.id.container))
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        else if (view is TextView && !view.hint.isNullOrEmpty()) println("  [${view.hint}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
