/*
 * Adds an Activity extension that finds the NavController of the view with the given ID.
 */
package androidx.i

import android.app.Activity
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.Navigation

fun Activity.findNavController(@IdRes viewId: Int): NavController = Navigation.findNavController(this, viewId)
