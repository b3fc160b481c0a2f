/*
 * Maps a screen name to an activity and starts it, keeping the given extras per screen so the
 * opened screen can read them back through getExtras. MAIN and LOGIN start from the held context
 * in a fresh task. TRIP_DETAILS starts for a result from the caller's activity. Unknown names
 * start nothing and store nothing.
 */
package com.priravik.priravik.domain.interactor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.ViewRideActivity

class NavigateInteractorImpl(private val context: Context) : NavigateInteractor {

    private val data = mutableMapOf<String, Bundle?>()

    override fun openScreen(screen: String, extras: Bundle?) {
        openScreen(null, screen, extras)
    }

    override fun openScreen(activity: Activity?, screen: String, extras: Bundle?) {
        val intent = when (screen) {
            "MAIN" -> {
                // Overwrites earlier extras for the screen, null included.
                data[screen] = extras
                Intent(context, MainActivityV2::class.java)
            }

            "LOGIN" -> {
                data[screen] = extras
                Intent(context, LoginActivity::class.java).apply {
                    putExtra("tried_login", true)
                    putExtra("new_task", true)
                }
            }

            "TRIP_DETAILS" -> {
                data[screen] = extras
                Intent(context, ViewRideActivity::class.java).apply {
                    extras?.also {
                        putExtra(
                            "ride_id",
                            it.getLong("ride_id", -1L)

                        )
                    }
                }.also {
                    // With a null activity, as from the two-argument openScreen, nothing starts
                    // but the extras stay stored.
                    activity?.startActivityForResult(it, 8)
                }
                // Returns early so the task flags below are not added to this intent.
                return
            }

            else -> {
                null
            }
        }

        intent?.also {
            // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK leaves the
            // new screen alone on the back stack.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(it)
        }
    }

    override fun getExtras(screen: String): Bundle? {
        return data.get(screen)
    }


    override fun saveExtras(screen: String, bundle: Bundle?) {
        // A null bundle removes the entry instead of storing null.
        if (bundle != null) {
            data[screen] = bundle
        } else {
            removeExtras(screen)
        }
    }

    override fun removeExtras(screen: String) {
        data.remove(screen)
    }


}
