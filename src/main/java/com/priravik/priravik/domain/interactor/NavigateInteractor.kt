/*
 * Opens screens by name, from the current or a given Activity, and keeps an extras Bundle per
 * screen name that can be saved, read and removed.
 */
package com.priravik.priravik.domain.interactor

import android.app.Activity
import android.os.Bundle

interface NavigateInteractor {
    fun openScreen(screen: String, extras: Bundle? = null)
    fun openScreen(activity: Activity?, screen: String, extras: Bundle? = null)
    fun getExtras(screen: String): Bundle?
    fun saveExtras(screen: String, bundle: Bundle?)
    fun removeExtras(screen: String)
}
