// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout activity_feed_back.
package kotlinx.android.synthetic.main.activity_feed_back

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xantaxi.android.R

/**
 * Each access calls findViewById anew, unlike the plugin, which caches found views per activity.
 */
val Activity.loading_panel: View get() = findViewById(R.id.loading_panel)
val Activity.text_loading: TextView get() = findViewById(R.id.text_loading)
val Activity.feedback_content: View get() = findViewById(R.id.feedback_content)
val Activity.tickets_list: RecyclerView get() = findViewById(R.id.tickets_list)
val Activity.empty_layout: View get() = findViewById(R.id.empty_layout)
val Activity.empty_text: TextView get() = findViewById(R.id.empty_text)
val Activity.add_button: View get() = findViewById(R.id.add_button)
val Activity.add_ticket: View get() = findViewById(R.id.add_ticket)
val Activity.unauthorized_layout: View get() = findViewById(R.id.unauthorized_layout)
val Activity.auth_text: TextView get() = findViewById(R.id.auth_text)
val Activity.auth_button: TextView get() = findViewById(R.id.auth_button)
