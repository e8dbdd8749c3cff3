// Stand-in for Firebase Remote Config's settings (not served here): only what MainActivity calls.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {

    class Builder {
        /**
         * Firebase's Builder also sets the fetch timeout and interval; this one builds empty
         * settings.
         */
        fun build() = FirebaseRemoteConfigSettings()
    }
}
