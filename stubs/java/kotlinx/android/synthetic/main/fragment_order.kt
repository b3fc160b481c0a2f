// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout fragment_order, on a Fragment.
package kotlinx.android.synthetic.main.fragment_order

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xantaxi.android.R

/**
 * Before onCreateView or after onDestroyView, requireView() throws IllegalStateException, unlike
 * the plugin, which gives null; each lookup here is also uncached, unlike the plugin's
 * per-fragment cache.
 */
val Fragment.scroll: ScrollView get() = requireView().findViewById(R.id.scroll)
val Fragment.route: RecyclerView get() = requireView().findViewById(R.id.route)
val Fragment.action_panel: View get() = requireView().findViewById(R.id.action_panel)
val Fragment.time_panel: View get() = requireView().findViewById(R.id.time_panel)
val Fragment.time_select: TextView get() = requireView().findViewById(R.id.time_select)
val Fragment.feedtime: TextView get() = requireView().findViewById(R.id.feedtime)
val Fragment.tariff_panel: View get() = requireView().findViewById(R.id.tariff_panel)
val Fragment.payment_panel: View get() = requireView().findViewById(R.id.payment_panel)
val Fragment.extra_options_panel: View get() = requireView().findViewById(R.id.extra_options_panel)
val Fragment.footer: View get() = requireView().findViewById(R.id.footer)
val Fragment.price_panel_divider: View get() = requireView().findViewById(R.id.price_panel_divider)
val Fragment.price_panel: View get() = requireView().findViewById(R.id.price_panel)
val Fragment.progress_calculating: View get() = requireView().findViewById(R.id.progress_calculating)
val Fragment.price: TextView get() = requireView().findViewById(R.id.price)
val Fragment.price_subtitle: TextView get() = requireView().findViewById(R.id.price_subtitle)
val Fragment.holiday_image: ImageView get() = requireView().findViewById(R.id.holiday_image)
val Fragment.order: TextView get() = requireView().findViewById(R.id.order)
