// Stand-in for Kotlin Android Extensions (plugin not served): synthetic views of layout fragment_order, on a View.
package kotlinx.android.synthetic.main.fragment_order.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xantaxi.android.R

/**
 * An id absent from the view throws here on the non-null return type; the plugin's property yields
 * null.
 */
val View.time_select: TextView get() = findViewById(R.id.time_select)
val View.feedtime: TextView get() = findViewById(R.id.feedtime)
val View.tariff_image: ImageView get() = findViewById(R.id.tariff_image)
val View.tariff_select: TextView get() = findViewById(R.id.tariff_select)
val View.sub_tariff_select: TextView get() = findViewById(R.id.sub_tariff_select)
val View.cash_layout: View get() = findViewById(R.id.cash_layout)
val View.cash_image: ImageView get() = findViewById(R.id.cash_image)
val View.payment_cash_select: TextView get() = findViewById(R.id.payment_cash_select)
val View.payment_account_select: View get() = findViewById(R.id.payment_account_select)
val View.payment_account: TextView get() = findViewById(R.id.payment_account)
val View.payment_sum: TextView get() = findViewById(R.id.payment_sum)
