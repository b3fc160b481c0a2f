/*
 * Shows the payment methods and returns the one the user picks to the calling screen, as the
 * "method" extra of an OK result. A subcomponent built from the app component injects the
 * presenter and analytics. The presenter loads the methods and hands them back through onPayments,
 * which stores them and refreshes the adapter. onAuthData chooses between loading, reusing
 * restored methods, or showing the sign-in panel. The method list, the selection and the trip id
 * are kept across recreation in the saved-instance bundle, and presenter listeners are attached in
 * onStart and removed in onStop.
 */
package com.priravik.priravik.feature.payments

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xantaxi.android.R.id as Ids
import com.priravik.priravik.di.components.PaymentsActivityComponent
import com.priravik.priravik.di.modules.PaymentsActivityModule
import com.priravik.priravik.feature.analytics.PaymentsAnalytics
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.typeface.FontManager
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.adapters.PaymentMethodAdapter
import com.priravik.priravik.ui.utils.DividerItemDecoration
import com.priravik.priravik.util.AppState
import com.xantaxi.android.R
import javax.inject.Inject

class PaymentsActivity : BaseActivity(), PaymentMethodAdapter.OnMethodActionListener, PaymentsView {

    /**
     * Built in injectDependencies only when appComponent is non-null, and dropped in onDestroy.
     */
    var paymentsActivityComponent: PaymentsActivityComponent? = null

    @Inject
    lateinit var paymentsPresenter: PaymentsPresenter

    private var adapter: PaymentMethodAdapter? = null
    /**
     * The last list the presenter delivered. Null means nothing has loaded yet, and onAuthData
     * checks this to decide whether to request a load.
     */
    private var methods: ArrayList<PaymentMethod>? = null

    /**
     * Passed to every loadPaymentMethods call. It is null when no "ride_id" was supplied.
     */
    private var tripId: Long? = null
    /**
     * Marked as selected in the adapter and sent back as the result on back or on a click. It may
     * be null.
     */
    private var selectedMethod: PaymentMethod? = null
    @Inject
    lateinit var paymentsAnalytics: PaymentsAnalytics

    override fun injectDependencies() {
        super.injectDependencies()

        if (appComponent != null) {
            paymentsActivityComponent = appComponent!!.plus(PaymentsActivityModule(this))
            paymentsActivityComponent?.inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paymentmethods)
        paymentsAnalytics.logScreenOpen()

        // A fresh start reads its inputs from the intent. Recreation restores from the bundle
        // instead, so a restored list lets onAuthData skip a reload.
        if (savedInstanceState == null) {
            selectedMethod = intent.getParcelableExtra("method")
            if (intent.hasExtra("ride_id")) {
                tripId = intent.extras?.getLong("ride_id")
            }
        } else {
            methods = savedInstanceState.getParcelableArrayList("methods")
            selectedMethod = savedInstanceState.getParcelable("method")
            // getLong returns 0 when the key is missing, so 0 is read as no trip. A trip id of 0
            // therefore cannot be told apart from no trip.
            val id = savedInstanceState.getLong("ride_id")
            if (id != 0L) {
                tripId = id
            }
        }

        initViews()
    }

    override fun onStart() {
        super.onStart()
        paymentsPresenter.addPaymentsListener()
    }

    override fun onStop() {
        super.onStop()
        paymentsPresenter.removePaymentsListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        paymentsActivityComponent = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("methods", methods)
        outState.putParcelable("method", selectedMethod)
        // The key is written only when there is a trip, which matches the 0 check on restore.
        if (tripId != null) {
            outState.putLong("ride_id", tripId!!)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        when (itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun initViews() {
        super.initViews()

        toolbar = findViewById<Toolbar>(Ids.tool_bar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.Payment)
        }

        loadingView = findViewById(Ids.loading_panel)

        (findViewById<View>(Ids.auth_text) as TextView).setText(R.string.payment_method_auth_text)
        findViewById<RecyclerView>(Ids.list_payment_methods).addItemDecoration(DividerItemDecoration(this))
        findViewById<RecyclerView>(Ids.list_payment_methods).layoutManager = LinearLayoutManager(this)

        // This activity is the adapter's listener for clicks and info taps. The rows are filled
        // later through setMethods, from onAuthData or onPayments.
        adapter = PaymentMethodAdapter(this, this, selectedMethod)
        findViewById<RecyclerView>(Ids.list_payment_methods).adapter = adapter
        FontManager.applyFontRecursive(
                findViewById(Ids.text_loading),
                findViewById(Ids.auth_text),
                findViewById(Ids.auth_button))
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        super.onAuthData(loginResponse)

        // When the user is authorized and nothing is loaded, the presenter is asked to load, and
        // the results arrive in onPayments. Restored methods are shown straight away, with no new
        // load.
        if (authPresenter.isAuthorized()) {
            if (methods == null) {
                paymentsPresenter.loadPaymentMethods(tripId)
            } else {
                val adapter1 = adapter
                if (adapter1 != null && methods != null) {
                    adapter1.setMethods(methods as List<PaymentMethod>?, selectedMethod)
                }
            }
        }

        // Runs whether or not the user is authorized, so the list, the sign-in panel and the
        // button's click handler always match the current auth state.
        display()
        setViewListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 15 is the one onMethodInfoClick uses. The result code and data are ignored.
        when (requestCode) {
            // Back from the payment account screen: reload the methods
            15 -> paymentsPresenter.loadPaymentMethods(tripId)
        }
    }

    override fun display() {
        super.display()

        if (authPresenter.isAuthorized()) {
            findViewById<RecyclerView>(Ids.list_payment_methods).visibility = View.VISIBLE
            findViewById<LinearLayout>(Ids.unauthorized_layout).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(Ids.list_payment_methods).visibility = View.GONE
            findViewById<LinearLayout>(Ids.unauthorized_layout).visibility = View.VISIBLE
        }
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // When authorized, the click handler is removed. Otherwise a click logs the event and
        // starts login for a result.
        if (authPresenter.isAuthorized()) {
            findViewById<Button>(Ids.auth_button).setOnClickListener(null)
        } else {
            findViewById<Button>(Ids.auth_button).setOnClickListener { v ->
                paymentsAnalytics.logAuthClick()
                AppState.startLoginForResult(this)
            }
        }
    }

    /**
     * Sets the OK result with the clicked method and then closes the screen.
     */
    override fun onMethodClick(method: PaymentMethod) {
        selectedMethod(method)
        finish()
    }

    /**
     * Back also returns RESULT_OK, carrying the current selection, which can be null. The result
     * is set before super finishes the activity, so it reaches the caller.
     */
    override fun onBackPressed() {
        selectedMethod(selectedMethod)
        super.onBackPressed()
    }

    override fun showLoading() {
        showLoading(getString(R.string.loadingData))
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    /**
     * Shared by the click and back paths. It logs the choice and puts the method under "method"
     * with RESULT_OK, and it must run before finish for the result to be delivered.
     */
    private fun selectedMethod(method: PaymentMethod?) {
        paymentsAnalytics.logMethodSelected(method)
        val intent = Intent()
        intent.putExtra("method", method)
        setResult(RESULT_OK, intent)
    }

    override fun onMethodInfoClick(method: PaymentMethod) {
        paymentsAnalytics.logMethodInfo(method)
        val intent = Intent(this, PaymentAccountActivity::class.java)
        intent.putExtra("payment_method", method)
        startActivityForResult(intent, 15)
    }

    /**
     * A null list is ignored, and any earlier list stays in place.
     */
    override fun onPayments(payments: List<PaymentMethod>?) {
        if (payments == null) {
            return
        }
        methods = ArrayList(payments)

        // Resolves the selection again against the fresh data by paymentMethodId. If the match is
        // missing or inactive, the selection is cleared. For example, a selected method with id 7
        // that comes back inactive leaves nothing selected.
        if (selectedMethod != null) {
            val payment = paymentsPresenter.getSelectedOrDefaultPayment(selectedMethod?.paymentMethodId!!)
            selectedMethod = if (payment != null && payment.active) payment else null
        }

        adapter?.setMethods(methods, selectedMethod)
        display()
    }
}
