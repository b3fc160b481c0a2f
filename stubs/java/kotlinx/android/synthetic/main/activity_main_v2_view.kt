// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout activity_main_v2, on a View.
package kotlinx.android.synthetic.main.activity_main_v2.view

import android.view.View
import android.widget.TextView
import com.xantaxi.android.R

val View.city: TextView get() = findViewById(R.id.city)
