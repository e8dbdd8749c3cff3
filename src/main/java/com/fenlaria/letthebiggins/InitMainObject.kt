/*
 * Switches an activity to full-screen drawing with the status and navigation bars hidden, letting
 * the user swipe to show them briefly.
 */
package com.fenlaria.letthebiggins

import android.app.Activity
import android.view.View

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object InitMainObject {

     internal fun hideBar(activity: Activity, view: View) {
        // Content must be allowed to draw behind the system bars first, or hiding them would leave
        // empty bar-sized gaps.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val controller = WindowInsetsControllerCompat(activity.window, view)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
