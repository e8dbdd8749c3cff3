/*
 * Sets up OneSignal push and AppsFlyer attribution once per process, before any activity runs,
 * using the identifiers from the constants file.
 */
package com.fenlaria.letthebiggins

import android.app.Application

import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal

class ApplicationClass : Application(){

    override fun onCreate() {
        super.onCreate()
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)

        // AppsFlyer is initialised with its key and no conversion listener before start, so start
        // runs on an already configured instance.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, this)
        AppsFlyerLib.getInstance().start(this)
    }



}
