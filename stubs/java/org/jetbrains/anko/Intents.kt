// Stand-in for Anko's intent helpers (org.jetbrains.anko, not served): share text, start an activity with extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

/** Offers [text] (with [subject]) to the apps that take plain text, through a chooser. */
fun Context.share(text: String, subject: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
    // Anko returns false on ActivityNotFoundException; here the exception propagates.
    startActivity(Intent.createChooser(send, null))
}

/** Starts activity [T] with [params] as intent extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putExtras(bundleOf(*params)))

/** Starts activity [T] with [params] as intent extras, for a result with [requestCode]. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(Intent(this, T::class.java).putExtras(bundleOf(*params)), requestCode)
