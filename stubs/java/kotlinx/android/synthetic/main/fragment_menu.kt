// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout fragment_menu, on a Fragment.
package kotlinx.android.synthetic.main.fragment_menu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.xantaxi.android.R

/**
 * requireView() throws when the fragment has no view, where the plugin gives null; the plugin also
 * caches views until onDestroyView.
 */
val Fragment.header: View get() = requireView().findViewById(R.id.header)
val Fragment.scrollView2: View get() = requireView().findViewById(R.id.scrollView2)
val Fragment.call_center: View get() = requireView().findViewById(R.id.call_center)
val Fragment.preferences: View get() = requireView().findViewById(R.id.preferences)
val Fragment.feedback: View get() = requireView().findViewById(R.id.feedback)
val Fragment.non_cash: View get() = requireView().findViewById(R.id.non_cash)
val Fragment.promocode: TextView get() = requireView().findViewById(R.id.promocode)
val Fragment.dynamic_items: ViewGroup get() = requireView().findViewById(R.id.dynamic_items)
val Fragment.share: TextView get() = requireView().findViewById(R.id.share)
val Fragment.about: TextView get() = requireView().findViewById(R.id.about)
val Fragment.exit: TextView get() = requireView().findViewById(R.id.exit)
