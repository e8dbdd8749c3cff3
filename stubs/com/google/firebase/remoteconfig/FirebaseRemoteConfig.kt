// Stand-in for Firebase Remote Config (not served here, and its server can't be had): only what
// MainActivity calls. fetchAndActivate() reads key=value pairs from the file that the system
// property "remoteconfig.file" names, off the main thread, and makes them the active values; when
// the property is unset or the file can't be read, the task fails as an offline fetch would.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import java.util.Properties
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {
    private var active = Properties()

    /**
     * Here the settings are ignored and the task is already complete, whereas Firebase applies
     * them, such as the fetch timeout and minimum fetch interval.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        val path = System.getProperty(SOURCE) ?: throw IOException("offline: $SOURCE is not set")
        val fetched = Properties()
        File(path).reader().use { fetched.load(it) }
        active = fetched
        true
    }

    fun getString(key: String): String = active.getProperty(key, "")

    companion object {
        const val SOURCE = "remoteconfig.file"
        private val executor = Executors.newSingleThreadExecutor()
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}
