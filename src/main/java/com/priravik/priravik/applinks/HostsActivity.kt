/*
 * Takes a custom-scheme link carrying comma-separated hosts and passes them to hostManager. start
 * builds the link and launches this activity. onCreate applies the hosts at once when the link is
 * silent or the user is not authorized; otherwise it shows a dialog whose positive button applies
 * them, while the negative button or a dismissal just closes. A non-silent apply also resets
 * authPresenter and restarts the app.
 */
package com.priravik.priravik.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.util.AppState
import com.xantaxi.android.R

class HostsActivity : BaseActivity() {

    companion object {
        fun start(context:Context, list: List<String>, silent:Boolean) {
            val silentQuery = if(silent) "&silent" else ""
            val intent = Intent(context, HostsActivity::class.java)
            // Uri.encode escapes the commas and getQueryParameter decodes them, so a.com and b.com
            // travel as hosts=a.com%2Cb.com and come back as the set {a.com, b.com}.
            intent.data = Uri.parse("maximzakaz://app?action=addhost${silentQuery}&hosts=" +
                    Uri.encode(list.joinToString(",")))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            runCatching {
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let {
            // The silent flag is a bare name with no value, so only its presence is checked.
            if (it.queryParameterNames.contains("silent")) {
                processHosts(true)
            } else {
                if (authPresenter.isAuthorized()) {
                    showDialog(
                            getString(R.string.Attention),
                            getString(R.string.message_apply_new_settings),
                            true,
                            getString(R.string.Yes),
                            getString(R.string.No),
                            null,
                            1
                    )
                } else {
                    processHosts()
                }
            }
        }
    }

    override fun onPositiveClicked(listenerId: Int) {
        super.onPositiveClicked(listenerId)
        processHosts()
    }

    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)
        finish()
    }

    override fun onDismissed(listenerId: Int) {
        super.onDismissed(listenerId)
        finish()
    }

    private fun processHosts(silent: Boolean = false) {
        intent.data?.let {
            it.getQueryParameter("hosts")?.let {
                hostManager.processHosts(it.split(",").toSet())
            }
            if (!silent) {
                authPresenter.reset(false)
                AppState.restartApplication()
            }
            finish()
        }
    }
}
