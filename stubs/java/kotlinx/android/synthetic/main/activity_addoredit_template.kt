// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout activity_addoredit_template.
package kotlinx.android.synthetic.main.activity_addoredit_template

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.xantaxi.android.R

/**
 * Not cached, unlike the plugin.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
val Activity.name_ride: TextView get() = findViewById(R.id.name_ride)
val Activity.list_circle: RecyclerView get() = findViewById(R.id.list_circle)
