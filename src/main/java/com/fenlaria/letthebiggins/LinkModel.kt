/*
 * Turns the target URL of an inbound app link into query parameters on a base link. FB reads the
 * launching intent, splits the target into path segments and appends each one as a numbered subId
 * parameter. MainActivity calls it with the base link taken from Remote Config.
 */
package com.fenlaria.letthebiggins

import android.app.Activity
import android.net.Uri

import bolts.AppLinks

class LinkModel {

    fun FB(activity: Activity, string: String): String {
        var s = string
        val uri: Uri? = if (
                activity.intent != null) {
                AppLinks.getTargetUrlFromInboundIntent(activity, activity.intent)
            } else {
                null
            }
            if (uri != null){
                val arr = uri.toString().split(Regex("://"))
                // A target with no "://" adds nothing, so the base link is returned unchanged.
                if (arr.size > 1) {
                    // Each path segment of the app link target becomes a numbered subId parameter
                    val arr2 = arr[1].split(Regex("/"))
                    s += "?subId1=${encodeSegment(arr2[0])}"
                    var sub = 0
                    for (i in 0..arr2.size - 1){
                        sub++
                        if  (i != 0){
                            s += "&subId$sub=${encodeSegment(arr2[i])}"
                        }
                    }
                }
                // This is reached only when both the base link is empty and the target has no
                // "://"; "1" is then returned instead of an empty string.
                if (s == "") s = "1"
            }

        return s
    }

    /**
     * Decoding before encoding keeps segments that are already percent-encoded from being encoded
     * twice.
     */
    private fun encodeSegment(segment: String): String = Uri.encode(Uri.decode(segment))

}
