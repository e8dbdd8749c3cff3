/*
 * Holds the identifiers that the startup code passes to the OneSignal and AppsFlyer SDKs.
 */
package com.fenlaria.letthebiggins

const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
const val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
