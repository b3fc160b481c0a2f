// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout item_dynamic_menu, on a View.
package kotlinx.android.synthetic.main.item_dynamic_menu.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xantaxi.android.R

val View.custom_url_text: TextView get() = findViewById(R.id.custom_url_text)
val View.open_in_new_icon: ImageView get() = findViewById(R.id.open_in_new_icon)
