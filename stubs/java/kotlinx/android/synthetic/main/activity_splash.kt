// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout activity_splash.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.xantaxi.android.R

/**
 * Not cached, unlike the plugin.
 */
val Activity.status_text: TextView get() = findViewById(R.id.status_text)
val Activity.status_circular_progress: View get() = findViewById(R.id.status_circular_progress)
