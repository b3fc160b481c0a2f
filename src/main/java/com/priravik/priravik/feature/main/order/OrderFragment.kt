/*
 * OrderFragment is the screen for composing a taxi order: it edits the route, time, tariff,
 * payment method and extra options, shows the calculated price, and submits the order. It forwards
 * each user action to the injected OrderPresenter, and the presenter calls back through the
 * OrderView methods such as updateOrder, onCalculate and handleVisibilityPricePanel. Choices made
 * in other screens come back through onActivityResult, keyed by the request codes this class
 * passes to startActivityForResult. onStart loads the order and starts a price calculation.
 * onStart and onStop register and unregister the scroll listener and the payment listening as a
 * pair.
 */
package com.priravik.priravik.feature.main.order

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.di.components.OrderFragmentComponent
import com.priravik.priravik.di.modules.OrderFragmentModule
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics
import com.priravik.priravik.feature.main.FragmentCallbacks
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity
import com.priravik.priravik.feature.payments.PaymentsActivity
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.TariffsActivity
import com.priravik.priravik.ui.fragments.AlertDialogFragment
import com.priravik.priravik.ui.fragments.BaseLocationFragment
import com.priravik.priravik.ui.fragments.InputDialogFragment
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel
import com.priravik.priravik.ui.fragments.ExtraOptionsDialog
import com.priravik.priravik.ui.fragments.TimePickerDialog
import com.priravik.priravik.ui.listeners.DebouncedClickListener
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.MessageDialogFragment
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.PriravikUtils
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import kotlinx.android.synthetic.main.fragment_order.*
import kotlinx.android.synthetic.main.fragment_order.view.*
import ru.priravik.tools.ViewUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * The class implements the callbacks of every dialog and panel it opens, so those components
 * report results straight back to this fragment.
 */
class OrderFragment : BaseLocationFragment(), FragmentCallbacks, OrderView,
        RoutePointAdapter.PointListener,
        AlertDialogFragment.Callbacks,
        ExtraOptionsPanel.Callbacks,
        TimePickerDialog.Callbacks,
        InputDialogFragment.Callbacks,
        ExtraOptionsDialog.Callbacks {

    /**
     * The dependency graph set up in injectDependencies fills this field, so it must not be read
     * before that call.
     */
    @Inject
    protected lateinit var orderPresenter : OrderPresenter
    @Inject
    protected lateinit var orderFragmentAnalytics: OrderFragmentAnalytics

    private var orderFragmentComponent: OrderFragmentComponent? = null
    /**
     * Set in onResume and cleared in onPause, so isActive() reports true only while the fragment
     * is resumed.
     */
    private var isActive = false

    private var extraOptionsPanel: ExtraOptionsPanel? = null

    private var contentView : View? = null

    private var routeAdapter: RoutePointAdapter? = null

    /**
     * On each scroll, this listener hides the keyboard, drops focus and fades the toolbar shadow
     * in step with how far the content has scrolled.
     */
    private val scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            activity?.let {
                hideKeyboard(activity?.currentFocus)
                clearFocus()

                val maxScrollY = it.resources.getDimension(R.dimen.toolbar_height)
                val scrollView = scroll
                // The ratio grows linearly until the scroll reaches one toolbar height, then stays
                // at 1. For example, with a maxScrollY of 168 px and a scrollY of 84, trResult is
                // 0.5; at a scrollY of 200 it is 1.
                val trResult = if ((scrollView != null) && (scrollView.scrollY < maxScrollY)) {
                    (scrollView.scrollY / maxScrollY)
                } else
                    1f
                (it as MainActivityV2).updateToolbarShadow(true,
                        (scroll == null) || (scroll.scrollY != 0),
                        trResult)
            }
        }
    }

    /**
     * The fragment component comes from appComponent plus a module bound to this view. If
     * appComponent is null, nothing is injected and the lateinit fields stay unset.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        orderFragmentComponent = appComponent?.plus(OrderFragmentModule(context, this))
        orderFragmentComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        super.onCreateView(inflater, container, savedInstanceState)

        contentView = inflater.inflate(R.layout.fragment_order, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setViewListeners()
    }

    /**
     * This runs each time the fragment becomes visible. It shows the presenter's current order at
     * once and then asks the presenter to check the first address and recalculate the price.
     */
    override fun onStart() {
        super.onStart()

        // The listener added here is removed in onStop, so it is registered only while the
        // fragment is started.
        scroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        extraOptionsPanel?.init()

        orderPresenter.startListenPayments()
        updateOrder(orderPresenter.getOrder())

        orderPresenter.checkFirstAddressIfNeeded()
        orderPresenter.calculate()
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    /**
     * This undoes the scroll listener and payment listening that onStart set up.
     */
    override fun onStop() {
        super.onStop()
        scroll.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        orderPresenter.stopListenPayments()
    }

    override fun initViews() {
        super.initViews()

        // FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus before its children, which
        // stops a child field from grabbing focus and scrolling the screen.
        scroll.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        (activity as MainActivityV2).updateToolbarShadow(true, false)

        // The adapter starts with an empty list and gets its points later through showRoute.
        routeAdapter = RoutePointAdapter(context, listOf(), this)

        // Drag and drop of route points
        val anim = com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager()
        // A long press starts dragging a route point and plain movement does not, so normal taps
        // still reach the point rows.
        anim.setInitiateOnLongPress(true)
        anim.setInitiateOnMove(false)

        // Vertical scrolling is turned off for the route list so the outer scroll view does all
        // the scrolling and the list lays out at full height.
        route.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        route.itemAnimator = com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator()
        // The RecyclerView holds the drag manager's wrapper rather than routeAdapter itself. This
        // lets the manager intercept drag gestures before they reach routeAdapter.
        route.adapter = anim.createWrappedAdapter(routeAdapter!!)
        anim.attachRecyclerView(route)
        // Only the start of a drag is handled: it closes the keyboard and clears focus so no text
        // field stays in edit mode while points are being reordered.
        anim.setOnItemDragEventListener(object : com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager.OnItemDragEventListener {
            override fun onItemDragStarted(position: Int) {
                hideKeyboard(scroll)
                clearFocus()
            }

            override fun onItemDragMoveDistanceUpdated(dx: Int, dy: Int) {}

            override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {}

            override fun onItemDragPositionChanged(fromPosition: Int, toPosition: Int) {}
        })

        // The panel needs the activity and the inflated contentView. That is why initViews runs
        // from onViewCreated, after onCreateView has set contentView.
        extraOptionsPanel =
                ExtraOptionsPanel(activity!!, activity!!.layoutInflater, contentView!!,
                        this, listOf<Int>().toMutableList(), false, null)

        FontManager.applyFontRecursive(action_panel.time_select,
                action_panel.tariff_select,
                action_panel.sub_tariff_select,
                action_panel.feedtime,
                action_panel.payment_cash_select,
                action_panel.payment_sum,
                action_panel.payment_account,
                price,
                price_subtitle)

        FontManager.applyMedium(order)
    }

    override fun setViewListeners() {
        super.setViewListeners()

        time_panel.setOnClickListener(TimeClick())
        tariff_panel.setOnClickListener(TariffClick())
        payment_panel.setOnClickListener(PaymentMethodClick())

        // Clicks within 1000 ms of each other are debounced so one tap cannot submit the order
        // twice.
        order.setOnClickListener(object : DebouncedClickListener(1000) {
            override fun onViewClick(v: View) {
                orderFragmentAnalytics.trackOrderButtonClick()
                hideKeyboard(scroll)
                clearFocus()

                // An unauthorized user is sent to login with request code 7. The order is then
                // retried from onActivityResult.
                if (authPresenter.isAuthorized()) {
                    orderFragmentAnalytics.trackAuthorizedOrder(true)
                    orderPresenter.makeOrder()
                } else {
                    orderFragmentAnalytics.trackLoginRequired()
                    val acIntent = Intent(activity, LoginActivity::class.java)
                    startActivityForResult(acIntent, 7)
                }
            }
        })
    }

    override fun isActive(): Boolean {
        return isActive
    }

    /**
     * After authentication, the presenter reloads the order.
     */
    override fun onAuth() {
        super.onAuth()
        orderPresenter.loadOrder()
    }

    /**
     * Results are handled only when resultCode is RESULT_OK, so a cancelled screen leaves the
     * order unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 7 is the login screen. The order is placed only if the user is now
                // authorized and no login is still pending.
                7 -> {
                    if (authPresenter.isAuthorized() && !authPresenter.isLoginPending()) {
                        orderPresenter.makeOrder()
                    }
                }
                // Request code 1 is the address search. A missing "point" extra defaults to -1, so
                // the result is ignored unless a valid point index came back.
                1 -> {
                    val address = data?.getParcelableExtra<Address>("address")
                    val point = data?.getIntExtra("point", -1) ?: -1
                    if (point > -1) {
                        orderFragmentAnalytics.trackPointChanged(point, address)
                        orderPresenter.setPoint(point, address, true)
                    }
                }
                // Request code 2 is the tariff screen. Both extras may be null when absent, and
                // they go to the presenter as they are.
                2 -> {
                    orderPresenter.selectTariff(data?.getParcelableExtra("tariff"), data?.getParcelableExtra("carrier"))
                }
                // Request code 16 is the contact picker. The phone read from the returned data is
                // put into the extra options panel.
                16 -> {
                    data?.let {
                        val c = context!!
                        val contactPhone = PriravikUtils.getContactPhone(c, data)
                        extraOptionsPanel?.setOtherPhone(contactPhone)
                    }
                }
                // Request code 4 is the payments screen, which returns the chosen method.
                4 -> {
                    orderPresenter.selectPaymentMethod(data?.getParcelableExtra("method"))
                }
                // A missing "extra_meet_point" becomes an empty string before it is tracked and
                // passed to the presenter.
                17 -> {
                    val text = data?.getStringExtra("extra_meet_point") ?: ""
                    orderFragmentAnalytics.trackSearchText(text)
                    orderPresenter.setMeetPoint(text)
                }
            }
        }
    }

    /**
     * If the options panel is open, this closes it and returns false. Otherwise it returns true.
     */
    override fun onBackPressed(): Boolean {
        if (extraOptionsPanel?.isOpened == true) {
            extraOptionsPanel?.changeVisibility(false)
            return false
        } else
            return true
    }

    /**
     * A null draft leaves the screen untouched. Otherwise the route, date, tariff, options and
     * payment method are each redrawn from the same draft.
     */
    override fun updateOrder(order: OrderDraft?) {
        order?.let {
            val route = it.points
            showRoute(route)
            // The date text is formatted by the presenter from its own order date, not from a
            // field of the draft.
            val date: String = orderPresenter.getDateString(orderPresenter.getOrderDate())
            displayDate(date)
            displayTariff(it.serviceInfo, it.extraInfo)
            displayOptions(it.selectedOptions, it.remark, it.otherPhone)
            displayPaymentMethod(it.paymentMethod)
        }
    }

    override fun showRoute(route: List<Address>) {
        orderFragmentAnalytics.trackRoute(route)
        clearFocus()
        routeAdapter?.setPoints(route)
    }

    override fun displayDate(date: String) {
        time_select.text = date
    }

    /**
     * A null tariff hides the extra options panel. Otherwise the tariff icon comes from its tariff
     * group when one is found, and the name is shown in upper case.
     */
    @Suppress("ConstantConditionIf")
    override fun displayTariff(tariff: TariffClass?, carrier: ServiceClass?) {
        tariff?.let {
            AppState.findTariffGroup(tariff)?.let {
                ViewUtils.setImageDrawable(tariff_panel.tariff_image,
                        ContextCompat.getDrawable(context!!, it.iconRes))
            }
            extra_options_panel.visibility = View.VISIBLE

            // The two string literals differ, so the else branch runs and shows only the tariff
            // name with the sub-tariff line hidden.
            if ("priravik" == "xantaksi" && (carrier != null)) {
                tariff_panel.tariff_select.text =
                        carrier.name.toUpperCase()
                tariff_panel.sub_tariff_select.text = tariff.name.toUpperCase()
                tariff_panel.sub_tariff_select.visibility = View.VISIBLE
            } else {
                tariff_panel.tariff_select.text = tariff.name.toUpperCase()
                tariff_panel.sub_tariff_select.visibility = View.GONE
            }
        } ?: run {
            // Without a tariff there is nothing to configure, so the extra options panel is
            // hidden.
            extra_options_panel.visibility = View.GONE
        }
    }

    /**
     * The panel shows one of three layouts: a card with its masked number, a balance, or cash. A
     * null method and a paymentMethodId of 0 both fall into the cash layout.
     */
    override fun displayPaymentMethod(paymentMethod: PaymentMethod?) {
        paymentMethod?.let {
            // A nonzero id splits on activeBankCard: with a card, the card layout is shown;
            // without one, the balance layout is shown.
            if (paymentMethod.paymentMethodId != 0) {
                if (paymentMethod.activeBankCard != null) {
                    val paymentPanel = payment_panel
                    paymentPanel.payment_account_select.visibility = View.GONE
                    paymentPanel.cash_layout.visibility = View.VISIBLE
                    ViewUtils.setImageDrawable(paymentPanel.cash_image,
                            ContextCompat.getDrawable(context!!, R.drawable.btn_card_selector))
                    paymentPanel.payment_cash_select.text = paymentMethod.activeBankCard!!.maskedPan
                } else {
                    // A null balanceString shows as empty text rather than crashing.
                    val paymentPanel = payment_panel
                    paymentPanel.cash_layout.visibility = View.GONE
                    paymentPanel.payment_account_select.visibility = View.VISIBLE
                    paymentPanel.payment_sum.text = paymentMethod.balanceString ?: ""
                    paymentPanel.payment_account.text = getString(R.string.fromBalance).toUpperCase()
                }
            } else {
                // This cash layout is the same as in the null branch below.
                val paymentPanel = payment_panel
                paymentPanel.payment_account_select.visibility = View.GONE
                paymentPanel.cash_layout.visibility = View.VISIBLE
                ViewUtils.setImageDrawable(paymentPanel.cash_image,
                        ContextCompat.getDrawable(context!!, R.drawable.btn_cash_selector))
                paymentPanel.payment_cash_select.text = getString(R.string.Cash).toUpperCase()
            }
        } ?: run {
            val paymentPanel = payment_panel
            paymentPanel.payment_account_select.visibility = View.GONE
            paymentPanel.cash_layout.visibility = View.VISIBLE
            ViewUtils.setImageDrawable(paymentPanel.cash_image,
                    ContextCompat.getDrawable(context!!, R.drawable.btn_cash_selector))
            paymentPanel.payment_cash_select.text = getString(R.string.Cash).toUpperCase()
        }
    }

    /**
     * Only a phone with visible characters gets a "+" prefix. For example, "123" becomes "+123",
     * while null or blank clears the field.
     */
    override fun displayOptions(options: List<ServiceOption>?, comment: String?, otherPhone: String?) {
        extraOptionsPanel?.setOptions(options)
        extraOptionsPanel?.comment = comment
        if (otherPhone.isNullOrBlank())
            extraOptionsPanel?.setOtherPhone("")
        else
            extraOptionsPanel?.setOtherPhone("+$otherPhone")
    }

    override fun onCalculate(calculateResponse: CalculateResponse?) {
        // A response counts only if it is non-null, successful and has a non-blank price. Anything
        // else takes the dash branch below.
        val ch = if ((calculateResponse != null) && calculateResponse.isSuccess && !calculateResponse.price().isNullOrBlank()) calculateResponse else null
        ch?.let { c ->
            extraOptionsPanel?.setOtherPhone(c.otherPhone())
            val tariff = orderPresenter.getOrder().serviceInfo
            price.apply {
                // When the tariff has a price prefix, the R.string.price format joins the prefix
                // and the price. Otherwise the raw price is shown.
                if ((tariff != null) && !tariff.pricePrefix.isNullOrEmpty())
                    text = getString(R.string.price, tariff.pricePrefix, c.price())
                else
                    text = c.price()
            }

            // The subtitle and feed time each appear only when the response has non-blank text for
            // them.
            if (c.priceSubtitle().isNullOrBlank()) {
                price_subtitle.visibility = View.GONE
            } else {
                price_subtitle.text = c.priceSubtitle()
                price_subtitle.visibility = View.VISIBLE
            }
            if (c.feedTime().isNullOrBlank()) {
                feedtime.visibility = View.INVISIBLE
            } else {
                feedtime.text = c.feedTime()
                feedtime.visibility = View.VISIBLE
                orderFragmentAnalytics.trackFeedTime(feedtime?.text?.toString())
            }
        }
                ?: price.let {
                    // Without a usable price, the price shows a dash and the subtitle and feed
                    // time are hidden.
                    it.setText(R.string.mdash)
                    price_subtitle.visibility = View.GONE
                    feedtime.visibility = View.INVISIBLE
                }

    }

    /**
     * This chooses one of four panel states: calculating with a progress indicator, a price, a
     * holiday image, or the whole panel hidden.
     */
    override fun handleVisibilityPricePanel(calculating: Boolean, hasPrice: Boolean) {
        if (calculating) {
            price_panel.visibility = View.VISIBLE
            progress_calculating.visibility = View.VISIBLE
            price.visibility = View.INVISIBLE
            price_subtitle.visibility = View.GONE
            holiday_image.visibility = View.INVISIBLE
            price_panel_divider.visibility = View.VISIBLE
            feedtime.visibility = View.INVISIBLE
        } else if (hasPrice) {
            // The subtitle and feed time are left as they are here, so the values onCalculate set
            // stay in place.
            price_panel.visibility = View.VISIBLE
            progress_calculating.visibility = View.INVISIBLE
            price.visibility = View.VISIBLE
            holiday_image.visibility = View.INVISIBLE
            price_panel_divider.visibility = View.VISIBLE
        } else {
            // With no price, the holiday image from the current config is shown if it is non-empty
            // and pictureCache returns a bitmap. Otherwise the price panel and its divider are
            // hidden.
            val config = AppState.getCurrentConfig()
            val bitmap = if (config?.holidayImage.isNullOrEmpty())
                null
            else
                pictureCache.getPicture(config?.holidayImage, true)

            if (bitmap != null) {
                orderFragmentAnalytics.trackHolidayShown()
                context?.let {
                    holiday_image.setImageDrawable(BitmapDrawable(it.resources, bitmap))
                }
                price_panel.visibility = View.VISIBLE
                progress_calculating.visibility = View.INVISIBLE
                price.visibility = View.INVISIBLE
                price_subtitle.visibility = View.GONE
                holiday_image.visibility = View.VISIBLE
                price_panel_divider.visibility = View.VISIBLE
                feedtime.visibility = View.INVISIBLE
            } else {
                price_panel.visibility = View.GONE
                price_panel_divider.visibility = View.GONE
                feedtime.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * This brings the route into view and then opens the start point's comment editor. If the
     * adapter cannot do that, a snackbar says the meeting point is empty.
     */
    override fun showPointCommentDialog() {
        val showRunnable = Runnable {
            routeAdapter?.let {
                if (!it.clickStartPoint()) {
                    showSnack(getString(R.string.meeting_point_empty))
                }
            }
        }

        // When the scroll is already at the top, the action is just posted. Otherwise it waits 250
        // ms so the smooth scroll to the top can finish first.
        if (scroll != null && scroll?.scrollY == 0)
            scroll?.post(showRunnable)
        else {
            scroll?.smoothScrollTo(0, 0)
            scroll?.postDelayed(showRunnable, 250)
        }
    }

    override fun showSnack(text: String?) {
        showSnackbar(footer, text, 0)
    }

    /**
     * Each dialog id here matches the listenerId handled in the click callbacks below. Any other
     * id is ignored.
     */
    override fun showDialog(dialogId: Int) {
        when (dialogId) {
            // Id 100 is the cash-payment confirmation. Its positive button goes to
            // onPositiveClicked, which resets the payment method and places the order.
            100 -> {
                showDialogFromRes(R.string.ConfirmCreateOrderWithCashPayment, false,
                        R.string.ForCash, 0, R.string.Cancel, dialogId)
            }
            // Id 101 asks for additional information, using the tariff's clientHint. Its result
            // comes back through the InputDialogFragment callbacks. It is skipped while the
            // activity is finishing.
            101 -> {
                activity?.let {
                    if (!it.isFinishing) {
                        InputDialogFragment.newInstance(getString(R.string.additional_information), null, -1,
                                getString(R.string.DoOrder), getString(R.string.Ok), null,
                                orderPresenter.getOrder().serviceInfo.clientHint, true, 268435456, dialogId)
                                .apply {
                                    setTargetFragment(this@OrderFragment, 1)
                                    show(this@OrderFragment.fragmentManager!!, "fragment_dialog")
                                }
                    }
                }
            }
            108 -> {
                activity?.let {
                    if (!it.isFinishing) {
                        // The extras dialog opens only when the presenter has suggested options.
                        // The list must really be an ArrayList, because the cast below throws
                        // otherwise.
                        orderPresenter.getSuggestOptions().let {
                            if (!it.isEmpty()) {
                                ExtraOptionsDialog.newInstance(getString(R.string.ExtraOptions), null, null,
                                        getString(R.string.Ok), getString(R.string.Cancel), null, it as ArrayList<ServiceOption>, dialogId).apply {
                                    setTargetFragment(this@OrderFragment, 1)
                                    show(this@OrderFragment.fragmentManager!!, "fragment_dialog")
                                }
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun deepLinkHandled(action: String) {
        // The deep link runs only once the fragment is resumed. Otherwise it is tried again after
        // 1000 ms.
        processDeepLink(action, { isResumed() }, 1000)
    }

    // Runs the action once the predicate holds, otherwise retries once after the delay
    private fun processDeepLink(action: String, predicate: () -> Boolean, repeatDelay: Long = 0L) {
        if (predicate()) {
            // "time" opens the time picker through the same click listener as a tap on the time
            // panel. Any other action reloads the order.
            when (action) {
                "time" -> time_panel.callOnClick()
                else -> {
                    orderPresenter.loadOrder()
                }
            }
        } else {
            // The retry call passes no delay, so repeatDelay falls back to 0 and a second failed
            // check ends the attempts.
            if (repeatDelay > 0L) {
                contentView?.postDelayed({
                    processDeepLink(action, predicate)
                }, repeatDelay)
            }
        }
    }

    /**
     * The hosting activity must implement OrderCallbacks, since each state casts to it. Any state
     * other than CREATING or CREATED is reported as a cancelled creation.
     */
    override fun onChangeOrderState(state: OrderState, order: OrderDraft?) {
        when (state) {
            OrderState.CREATING -> (activity as OrderCallbacks).onOrderCreating()
            OrderState.CREATED -> {
                orderFragmentAnalytics.trackOrderCreated(contentView, order)
                (activity as OrderCallbacks).onOrderCreated()
            }
            else -> {
                orderFragmentAnalytics.trackOrderState()
                (activity as OrderCallbacks).onOrderCreatingCancelled()
            }
        }
    }

    /**
     * Without a panel this returns an empty list, not null.
     */
    override fun getDisplayedOptions(): List<ServiceOption> {
        return extraOptionsPanel?.options ?: listOf()
    }

    /**
     * Besides the base clearing, this also removes focus from whatever view holds it in the
     * activity window.
     */
    override fun clearFocus() {
        super.clearFocus()
        activity?.let {
            it.window?.let { w ->
                w.currentFocus?.clearFocus()
            }
        }
    }

    /**
     * This opens address search for the tapped point and passes along its current address and its
     * neighbours. The result comes back with request code 1.
     */
    override fun onPointSelected(position: Int, title: String?) {
        hideKeyboard(route)
        clearFocus()

        val points = orderPresenter.getOrder().points
        val intent = Intent(activity, AddressSearchActivity::class.java).apply {
            putExtra("point", position)
            val addresses = ArrayList<Address>()
            // A position equal to points.size means a new point, so no previous address is sent.
            if (position < points.size) {
                putExtra("previous_address", points[position])
            }
            val orderDate = orderPresenter.getOrder().date
            putExtra("need_show_near_drivers", orderDate.isNullOrBlank())
            // The neighbours are the points before and after. For example, position 2 of 4 points
            // sends points[1] and points[3], while position 0 sends only points[1].
            if (position - 1 >= 0) {
                addresses.add(points[position - 1])
            }
            // Near drivers are shown only when the order has no date set.
            if ((position + 1 < points.size) && (points[position + 1] != null)) {
                addresses.add(points[position + 1])
            }
            putParcelableArrayListExtra("neighbour_addresses", addresses)
        }
        startActivityForResult(intent, 1)
        orderFragmentAnalytics.trackPointClick(points, position)
    }

    /**
     * The point is removed only after the user confirms in the message dialog.
     */
    override fun onDeleteClicked(position: Int) {
        clearFocus()

        val dialogInfo = DialogInfo().apply {
            message = getString(R.string.ConfirmRemoveRoutePoint)
            positiveText = getString(R.string.Yes).toUpperCase()
        }

        MessageDialogFragment.newInstance(dialogInfo).apply {
            setPositiveClickListener(View.OnClickListener {
                orderFragmentAnalytics.trackRemovePoint()
                orderPresenter.removePoint(position)
            })
            show(this@OrderFragment.fragmentManager!!, "fragment_dialog")
        }
    }

    /**
     * A null list is ignored. Otherwise the reordered route is passed to the presenter.
     */
    override fun onPointsChanged(points: List<Address?>?) {
        points?.let {
            orderFragmentAnalytics.trackRouteChanged()
            orderPresenter.updateRoute(points)
        }
    }

    /**
     * This opens the meet point screen for the adapter's first point, passing the tapped view.
     */
    override fun onPointClick(v: View) {
        MeetPointActivity.start(activity, this, routeAdapter?.getFirstPoint(), v)
    }

    /**
     * Analytics gets an empty string for null, but the presenter gets the text unchanged.
     */
    override fun onSearchText(text: String?) {
        orderFragmentAnalytics.trackSearchText(text ?: "")
        orderPresenter.setMeetPoint(text)
    }

    override fun onOrderCommentChanged(comment: String?) {
        orderPresenter.setRemark(comment)
    }

    override fun onChangedOption(option: ServiceOption?) {
        option?.let { orderPresenter.changeOption(it) }
    }

    /**
     * This opens a picker over phone contacts with request code 16. A device with no picker shows
     * an error snackbar instead.
     */
    override fun onGetContactClicked() {
        try {
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "vnd.android.cursor.dir/phone_v2"
            }
            startActivityForResult(intent, 16)
        } catch (e: ActivityNotFoundException) {
            showSnackbar(contentView!!, getString(R.string.ProgramErrorMsg), -1)
        }
    }

    override fun onOtherPhoneChanged(otherPhone: String?) {
        orderPresenter.setOtherPhone(otherPhone)
    }

    /**
     * Opening the panel hides the keyboard and asks the panel's parent to bring
     * extra_options_panel into view.
     */
    override fun onOpenPanel() {
        hideKeyboard(activity?.currentFocus)
        clearFocus()
        extra_options_panel?.parent?.requestChildFocus(extra_options_panel, extra_options_panel)
    }

    /**
     * Only the cash confirmation, id 100, is handled. It clears the chosen payment method and then
     * places the order.
     */
    override fun onPositiveClicked(listenerId: Int) {
        when (listenerId) {
            100 -> {
                orderPresenter.resetPaymentMethod()
                orderPresenter.makeOrder()
            }
            else -> {
            }
        }
    }

    /**
     * The entered text replaces the panel comment before the order is placed.
     */
    override fun onPositiveClicked(instance: InputDialogFragment, listenerId: Int, result: String?) {
        when (listenerId) {
            101 -> {
                extraOptionsPanel?.comment = result
                instance.dismiss()
                orderPresenter.makeOrder()
            }
            else -> {
            }
        }
    }

    /**
     * Cancelling still keeps the typed text as the comment, but does not place the order.
     */
    override fun onNegativeClicked(instance: InputDialogFragment, listenerId: Int, result: String?) {
        when (listenerId) {
            101 -> {
                extraOptionsPanel?.comment = result
                instance.dismiss()
            }
        }
    }

    override fun onNeutralClicked(instance: InputDialogFragment, listenerId: Int) =
            instance.dismiss()

    /**
     * The options chosen in the dialog are applied first, then the order is placed.
     */
    override fun onPositive(instance: ExtraOptionsDialog, listenerId: Int) {
        instance.options.let {
            orderPresenter.changeOptions(it)
            orderPresenter.makeOrder()
            instance.dismiss()
        }
    }

    /**
     * Declining the suggested options still places the order, without changing any options.
     */
    override fun onNegative(instance: ExtraOptionsDialog, listenerId: Int) {
        orderPresenter.makeOrder()
        instance.dismiss()
    }

    override fun onNeutral(instance: ExtraOptionsDialog, listenerId: Int) =
            instance.dismiss()

    /**
     * The picked start and date are passed to the presenter, which updates the order date.
     */
    override fun onTimeSelected(start: Calendar, date: Date?) {
        orderFragmentAnalytics.trackDate(date)
        orderPresenter.selectDate(start, date)
    }

    override fun onCancelled() {
        orderFragmentAnalytics.trackCancelled()
    }

    /**
     * This opens the payments screen with the current method. The choice comes back through
     * request code 4.
     */
    private inner class PaymentMethodClick : DebouncedClickListener(1000) {
        override fun onViewClick(v: View) {
            orderFragmentAnalytics.trackPaymentClick()
            Intent(context, PaymentsActivity::class.java).let {
                it.putExtra("method", orderPresenter.getOrder().paymentMethod)
                startActivityForResult(it, 4)
            }
        }
    }

    private inner class TariffClick : DebouncedClickListener(1000) {
        override fun onViewClick(v: View) {
            // Without a service class, nothing is opened.
            if (orderPresenter.getOrder().serviceInfo == null)
                return

            orderFragmentAnalytics.trackTariffClick(orderPresenter.getOrder().serviceInfo.classId.toString())
            context!!.let {
                val intent = Intent(it, TariffsActivity::class.java)
                val orderDraft = orderPresenter.getOrder()
                intent.putExtra("order", orderDraft)
                intent.putExtra("tariff", orderDraft.serviceInfo.classId)
                // A missing carrier is sent as -1.
                intent.putExtra("carrier", orderDraft.extraInfo?.id ?: -1)
                startActivityForResult(intent, 2)
            }
        }
    }

    /**
     * The picker is shown only while the activity exists and is not finishing. The chosen time
     * comes back through onTimeSelected.
     */
    private inner class TimeClick : DebouncedClickListener(1000) {
        override fun onViewClick(v: View) {
            orderFragmentAnalytics.trackTimeClick()
            if (activity != null && !activity!!.isFinishing) {
                TimePickerDialog.newInstance(orderPresenter.getOrderDate(), true).apply {
                    setTargetFragment(this@OrderFragment, 0)
                    show(this@OrderFragment.fragmentManager!!, "fragment_dialog")
                }
            }
        }
    }

}
