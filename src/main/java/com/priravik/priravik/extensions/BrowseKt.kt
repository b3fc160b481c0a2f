@file:JvmName("BrowseKt")

package com.priravik.priravik.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

// With inside set, the link is opened by the app's own web view instead of an external browser.
fun Context.browseLink(url: String, inside: Boolean): Boolean {

    return try {

        // A custom action restricted to this package, so only the app's own screen can handle it
        // and no chooser appears.
        val intent = Intent(if (inside) "maximzakaz.action.WEB_VIEW" else Intent.ACTION_VIEW)

        if (inside) {
            intent.setPackage("com.xantaxi.android")
        } else {
            // The receiver may not be an activity, so starting from another context requires a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        intent.data = Uri.parse(url)
        startActivity(intent)
        true

    } catch (e: ActivityNotFoundException) {
        // A missing handler is reported as false rather than thrown.
        e.printStackTrace()
        false
    }
}
