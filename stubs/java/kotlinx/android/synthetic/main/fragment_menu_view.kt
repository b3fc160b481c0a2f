// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout fragment_menu, on a View.
package kotlinx.android.synthetic.main.fragment_menu.view

import android.view.View
import android.widget.TextView
import com.xantaxi.android.R

val View.name: TextView get() = findViewById(R.id.name)
val View.phone: TextView get() = findViewById(R.id.phone)
val View.fill_profile: TextView get() = findViewById(R.id.fill_profile)
val View.go_to_profile: View get() = findViewById(R.id.go_to_profile)
val View.rowText: TextView get() = findViewById(R.id.rowText)
