/*
 * Presenter for an order screen: it keeps the draft held by orderInteractor in step with OrderView
 * and sends the draft for submission. Each user edit goes to orderInteractor first, and the view
 * is then refreshed from orderInteractor.getOrder(). Edits that can change the price end in
 * calculate(), and a newer call cancels the one before it. Between startListenPayments and
 * stopListenPayments, payment updates redraw the payment method. makeOrder validates the draft
 * with checkOrder, then either submits it and opens the trip or shows why it cannot.
 */
package com.priravik.priravik.feature.main.order

import android.content.Context
import android.os.Bundle
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.MakeOrderResultType
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.PaymentsListener
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.eventbus.DateConstants
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.NotificationCenter
import com.priravik.priravik.util.PriravikUtils
import com.xantaxi.android.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class OrderPresenterImpl(val context: Context?,
                                  val authInteractor: AuthInteractor,
                                  val orderInteractor: OrderInteractor,
                                  val tripsInteractor: TripsInteractor,
                                  val cityInteractor: CityInteractor,
                                  val navigateInteractor: NavigateInteractor,
                                  val paymentsInteractor: PaymentsInteractor,
                                  val notificationCenter: NotificationCenter,
                                  val orderAnalytics: OrderFragmentAnalytics,
                                  orderView: OrderView): Presenter<OrderView>(orderView.asReference(), orderView), PaymentsListener, OrderPresenter {

    /**
     * The price calculation started last. Each calculate() cancels it before starting a new one,
     * so a job cancelled during its delay never calculates.
     */
    private var calculateJob: Job? = null

    override fun getOrder(): OrderDraft = orderInteractor.getOrder()

    /**
     * The first-address check runs before the price calculation. calculate() uses the default
     * delay from the interface.
     */
    override fun loadOrder() {
        launch {
            view().updateOrder(orderInteractor.getOrder())
            checkFirstAddressIfNeeded()
            calculate()
        }
    }

    /**
     * The price panel shows progress at once, before the delay, so the user sees pending work
     * during the debounce.
     */
    override fun calculate(delayMillis: Long) {
        calculateJob?.cancel()
        calculateJob = launch {
            view().handleVisibilityPricePanel(true, false)
            // The debounce window: setMeetPoint passes 2400 ms so that typing does not
            // recalculate on every keystroke.
            delay(delayMillis)

            // The view may have become inactive while the coroutine waited, so the work is skipped
            // then.
            if (!view().isActive())
                return@launch

            // Options shown in the view win. When the view shows none, the draft's own
            // selectedOptions are used for the calculation.
            val order = orderInteractor.getOrder().copy()
            val options = view().getDisplayedOptions()
            order.selectedOptions = if (options.isNotEmpty()) options else order.selectedOptions
            val result = orderInteractor.calculate(order)
            // True only when there is a result and its price is non-blank. A null result gives
            // false.
            val hasPrice = result?.price()?.isNotBlank() == true
            // Progress is hidden before the result is applied. The second flag tells the view
            // whether the result carries a non-blank price.
            view().handleVisibilityPricePanel(false, hasPrice)
            // A push message inside the result goes to notificationCenter before the view gets the
            // result.
            result?.let {
                it.pushMessage?.let { message ->
                    notificationCenter.onMessageReceived(message)
                }
            }
            // onCalculate is called even when result is null.
            view().onCalculate(result)
        }
    }

    /**
     * A null date clears the scheduled date, and getDateString then shows the "now" text. Either
     * way the price is recalculated.
     */
    override fun selectDate(start: Calendar, date: Date?) {
        launch {
            if (date != null) {
                val format = DateConstants.dateFormat
                // The shared format's time zone is set on every use, because getOrderDate sets it
                // to another zone.
                format.timeZone = start.timeZone
                orderInteractor.setOrderDate(format.format(date))
            } else
                orderInteractor.setOrderDate(null)
            view().displayDate(getDateString(date))
            calculate()
        }
    }

    override fun selectTariff(tariff: TariffClass?, carrier: ServiceClass?) {
        launch {
            context?.let {
                // The last chosen tariff and carrier ids are kept in the "priravik" preferences.
                // Only non-null arguments are written.
                val prefs = it.getSharedPreferences("priravik", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                tariff?.apply {
                    editor.putInt("tariff", classId)
                }
                carrier?.apply {
                    editor.putInt("carrier", id)
                }

                editor.apply()
            }
            // Display only, no recalculation here. Tariff, extra info and options are all redrawn
            // from the draft after setTariff.
            orderInteractor.setTariff(tariff, carrier, false)
            val order = orderInteractor.getOrder()
            view().displayTariff(order.serviceInfo, order.extraInfo)
            view().displayOptions(order.selectedOptions, order.remark, order.otherPhone)
        }
    }

    /**
     * Stores the method id under "method" in the same preferences as the tariff, only when
     * paymentMethod is non-null.
     */
    override fun selectPaymentMethod(paymentMethod: PaymentMethod?) {
        launch {
            context?.let {
                val prefs = it.getSharedPreferences("priravik", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                paymentMethod?.apply {
                    editor.putInt("method", paymentMethodId)
                }

                editor.apply()
            }
            orderInteractor.setPaymentMethod(paymentMethod)
            view().displayPaymentMethod(orderInteractor.getOrder().paymentMethod)
        }
    }

    /**
     * The payments argument is not read. The view is redrawn from the method the draft holds.
     */
    override fun onPayments(payments: MutableList<PaymentMethod>?) {
        launch {
            view().displayPaymentMethod(orderInteractor.getOrder().paymentMethod)
        }
    }

    /**
     * Must be paired with stopListenPayments, or this presenter stays registered with
     * paymentsInteractor.
     */
    override fun startListenPayments() {
        paymentsInteractor.addPaymentsListener(this)
    }

    override fun stopListenPayments() {
        paymentsInteractor.removePaymentsListener(this)
    }

    override fun resetPaymentMethod() {
        // Reselects the method from paymentsInteractor.getPaymentMethodById(0). That goes through
        // selectPaymentMethod, so it is also persisted.
        selectPaymentMethod(paymentsInteractor.getPaymentMethodById(0))
    }

    /**
     * One-shot: the flag is cleared after the check, so later calls do nothing until
     * orderInteractor sets it again. Null points pass null, and the check is skipped.
     */
    override fun checkFirstAddressIfNeeded() {
        if (orderInteractor.isNeedCheckFirstAddress()) {
            checkFirstAddress(orderInteractor.getOrder().points?.get(0))
            orderInteractor.setNeedCheckFirstAddress(false)
        }
    }

    override fun setMeetPoint(comment: String?) {
        orderInteractor.setMeetPoint(comment)
        calculate(2400)
    }

    override fun setOtherPhone(phone: String?) {
        orderInteractor.setOtherPhone(phone)
    }

    override fun setRemark(comment: String?) {
        orderInteractor.setRemark(comment)
    }

    /**
     * Options whose type equals the TEXT label change the draft without triggering calculate. Any
     * other type recalculates.
     */
    override fun changeOption(option: ServiceOption) {
        orderInteractor.changeOption(option)
        if (option.type != ServiceOption.OptionType.TEXT.label)
            calculate()
    }

    override fun changeOptions(options: List<ServiceOption>) {
        orderInteractor.changeOptions(options)
        calculate()
    }

    /**
     * With no date, the "now" string is returned, or an empty string when there is no context.
     */
    override fun getDateString(normalDate: Date?): String {
        if (normalDate == null) {
            return context?.getString(R.string.orderTimeNow) ?: ""
        }

        // The zone comes from the auth data when present; otherwise the device default stays.
        // currentDay is read before calendar.time is replaced.
        val calendar = Calendar.getInstance(Locale.US)
        authInteractor.getAuthData()?.timeZoneName?.let { calendar.timeZone = TimeZone.getTimeZone(it) }

        val currentDay = calendar.get(Calendar.DAY_OF_YEAR)
        calendar.time = normalDate
        val day = calendar.get(Calendar.DAY_OF_YEAR)
        // Only DAY_OF_YEAR is compared. For example, if today is day 120, a date on day 121 gives
        // the tomorrow string and day 125 gives AppState.formatDate.
        val dayString =
                when (day) {
                    currentDay -> context?.getString(R.string.today) ?: ""
                    currentDay + 1 -> context?.getString(R.string.tomorrow) ?: ""
                    else -> AppState.formatDate(context, calendar)
                }
        // The arguments, context!! included, are evaluated only when context is non-null, because
        // of the safe call.
        return context?.getString(R.string.orderTimeFmt, dayString, PriravikUtils.formatTime(calendar, context!!)) ?: ""
    }

    /**
     * The date is parsed in the auth data's time zone. If there is no auth zone, the format keeps
     * whatever zone it last had.
     */
    override fun getOrderDate(): Date? {
        val date = orderInteractor.getOrder().date
        // A blank or null date means no scheduled date.
        if (date == null || date.isBlank())
            return null
        val format = DateConstants.dateFormat
        authInteractor.getAuthData()?.timeZoneName?.apply { format.timeZone = TimeZone.getTimeZone(this) }
        return format.parse(date)
    }

    override fun getSuggestOptions(): List<ServiceOption> = orderInteractor.getSuggestOptions()

    /**
     * The view gets the route after the removal, and then the price is recalculated.
     */
    override fun removePoint(position: Int) {
        launch {
            orderInteractor.removePoint(position)
            view().showRoute(orderInteractor.getOrder().points)
            calculate()
        }
    }

    /**
     * Unlike removePoint and updateRoute, this does not call calculate.
     */
    override fun setPoint(position: Int, point: Address?, checkCity: Boolean) {
        launch {
            orderInteractor.setPoint(position, point)
            val route = orderInteractor.getOrder().points
            view().showRoute(orderInteractor.getOrder().points)

            // City checking applies only to the first point, and only when checkCity is set.
            if (position == 0) {
                if (checkCity) {
                    checkFirstAddress(route[0])
                }

                // The view clears focus only when the first point has a blank comment and the auth
                // data requires an entrance. return@apply leaves just the apply block.
                if (point?.comment.isNullOrBlank()) {
                    authInteractor.getAuthData()?.apply {
                        if (!entranceRequired)
                            return@apply

                        view().clearFocus()
                    }
                }
            }
        }
    }

    /**
     * route must hold at least one element, since route[0] is read. The route is shown from the
     * draft after setRoute, not from the argument.
     */
    override fun updateRoute(route: List<Address?>) {
        launch {
            orderInteractor.setRoute(route)
            checkFirstAddress(route[0])
            view().showRoute(orderInteractor.getOrder().points)
            calculate()
        }
    }

    /**
     * Runs in its own coroutine, so callers go on without waiting for checkAddress. A null point
     * does nothing.
     */
    private fun checkFirstAddress(point: Address?) {
        launch {
            point?.let {
                cityInteractor.checkAddress(it)
            }
        }
    }

    override fun makeOrder() {
        // Any exception thrown in the submission coroutine makes the view show CANCELLED.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            launch { view().onChangeOrderState(OrderState.CANCELLED) }
        }
        launch(exceptionHandler) {
            // status supplies the value passed to makeOrder and the code sent to analytics. The
            // when branches on a further checkOrder call.
            val status = orderInteractor.checkOrder()
            when (orderInteractor.checkOrder()) {
                MakeOrderResultType.OK -> {
                    view().onChangeOrderState(OrderState.CREATING)
                    // Unlike calculate, the displayed options are written into the stored draft
                    // before submission.
                    val selectedOption = view().getDisplayedOptions()
                    if (selectedOption.isNotEmpty())
                        orderInteractor.changeOptions(selectedOption)
                    val orderId = orderInteractor.makeOrder(status)
                    if (orderId?.success == true) {
                        // The trip is fetched and "MAIN" is opened with ride_id only when the
                        // server returned an id. The draft is reset either way.
                        orderId.serverId?.let {
                            tripsInteractor.getTrip(it, true)
                            val arguments = Bundle()
                            arguments.putLong("ride_id", it)
                            navigateInteractor.openScreen("MAIN", arguments)
                        }

                        // The copy is taken before resetOrder so the view receives the draft that
                        // was submitted. The suggested location, if any, seeds the new draft.
                        val order = orderInteractor.getOrder().copy()
                        orderInteractor.resetOrder()
                        authInteractor.getAuthData()?.suggestedLocation?.let { orderInteractor.suggestPoint(it) }
                        view().onChangeOrderState(OrderState.CREATED, order)
                    }
                    else {
                        // A failed or null response is tracked as -1. The snack shows the response
                        // message, which is null when there was no response.
                        orderAnalytics.trackOrderResult(-1)
                        view().onChangeOrderState(OrderState.CANCELLED)
                        view().showSnack(orderId?.message)
                    }
                }
                // The validation branches each show a message or dialog and send status.code to
                // analytics. No order is sent.
                MakeOrderResultType.SOURCE_EMPTY -> {
                    val msg = context?.getString(R.string.SelectPointOfDepartureMsg)
                    view().showSnack(msg)
                    orderAnalytics.trackOrderResult(status.code)
                }
                MakeOrderResultType.SOURCE_COMMENT_EMPTY -> {
                    view().showPointCommentDialog()
                    orderAnalytics.trackOrderResult(status.code)
                }

                MakeOrderResultType.DESTINATION_EMPTY -> {
                    val msg = context?.getString(R.string.SelectDestinationMsg)
                    view().showSnack(msg)
                    orderAnalytics.trackOrderResult(status.code)
                }
                MakeOrderResultType.TARIFF_NOT_SET -> {
                    val msg = context?.getString(R.string.SelectTariffMsg)
                    view().showSnack(msg)
                    orderAnalytics.trackOrderResult(status.code)
                }
                MakeOrderResultType.OTHER_PHONE_INVALID -> {
                    val msg = context?.getString(R.string.enter_valid_phone)
                    view().showSnack(msg)
                    orderAnalytics.trackOrderResult(status.code)
                }
                MakeOrderResultType.PAYMENT_NOT_ACTIVE -> {
                    view().showDialog(100)
                    orderAnalytics.trackOrderResult(status.code)
                }
                MakeOrderResultType.ORDER_COMMENT_EMPTY -> {
                    view().showDialog(101)
                    orderAnalytics.trackOrderResult(status.code)
                }
                MakeOrderResultType.SUGGEST_OPTION -> {
                    view().showDialog(108)
                    orderAnalytics.trackOrderResult(status.code)
                }
                else -> orderAnalytics.trackOrderResult(status.code)
            }
        }
    }

    companion object
}
