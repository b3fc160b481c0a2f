// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout activity_main_v2.
package kotlinx.android.synthetic.main.activity_main_v2

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.xantaxi.android.R

/**
 * Looked up on each access; the plugin caches views per activity.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
val Activity.toolbar_shadow: View get() = findViewById(R.id.toolbar_shadow)
val Activity.loading_panel: View get() = findViewById(R.id.loading_panel)
val Activity.text_loading: TextView get() = findViewById(R.id.text_loading)
val Activity.bottom_navigation: BottomNavigationView get() = findViewById(R.id.bottom_navigation)
