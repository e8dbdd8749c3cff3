/*
 * Follows the manifest rather than naming MainActivity: it resolves the launcher class by name
 * from the launch intent and starts it with that intent. It polls for the remote link to reach the
 * WebView, then moves the looper 3.6 s on, past the splash, before printing. show walks the decor
 * view depth first, printing only visible views, skipping whole hidden subtrees, and indenting two
 * spaces per level.
 */
package com.fenlaria.letthebiggins

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The README's start, not a test (surefire's default includes pass it over): Robolectric plays the
 * device, so ApplicationClass runs first and the manifest's launcher activity is started. After
 * the splash's 3.5 s it prints the views on screen and the link that the WebView was asked to load.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webActivity)
        // 100 passes of 20 ms; idle() runs only tasks already due without moving the clock, so the
        // splash timer hasn't fired yet.
        for (i in 1..100) {
            if (shadowOf(webView).lastLoadedUrl != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600))
        println("${context.javaClass.simpleName} started ${launcher.simpleName}; on screen:")
        show(activity.window.decorView, "")
        println("WebView asked to load: ${shadowOf(webView).lastLoadedUrl}")
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // An id with no resource name, such as one set in code, is printed as its number.
        val id = if (view.id == View.NO_ID) "" else " #" + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}")
        val text = if (view is TextView) " \"${view.text}\"" else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
