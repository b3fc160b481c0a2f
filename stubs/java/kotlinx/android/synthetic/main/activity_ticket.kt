// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout activity_ticket.
package kotlinx.android.synthetic.main.activity_ticket

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.xantaxi.android.R

/**
 * Each read calls findViewById again; the plugin caches views per activity.
 */
val Activity.chat_content: View get() = findViewById(R.id.chat_content)
val Activity.chat_messages: RecyclerView get() = findViewById(R.id.chat_messages)
val Activity.bound_trip: View get() = findViewById(R.id.bound_trip)
val Activity.chat_footer: View get() = findViewById(R.id.chat_footer)
val Activity.bind_ride_btn: View get() = findViewById(R.id.bind_ride_btn)
val Activity.chat_message: EditText get() = findViewById(R.id.chat_message)
val Activity.chat_send: View get() = findViewById(R.id.chat_send)
val Activity.chat_sending: View get() = findViewById(R.id.chat_sending)
