/*
 * Base for screens that build an order. display() reads the date, tariff and payment method from
 * abstract getters and renders them, and subclasses fill in the addresses and handle each choice.
 * Clicks on the time panel, the tariff and the payment option open a time picker, or start
 * activities for result with request codes 2 for the tariff and 4 for payment. onActivityResult
 * routes those results, plus address results under code 1, to the abstract on... callbacks. Back
 * closes an open time panel before it leaves the screen.
 */
package com.priravik.priravik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.feature.payments.PaymentsActivity;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.BankCard;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.model.ServiceClass;
import com.priravik.priravik.model.TariffCategory;
import com.priravik.priravik.model.TariffClass;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel;
import com.priravik.priravik.ui.fragments.TimePickerDialog;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.PriravikUtils;
import com.xantaxi.android.R;

import ru.priravik.tools.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class OrderActivity extends BaseActivity implements ExtraOptionsPanel.Callbacks, TimePickerDialog.Callbacks {

    /**
     * While this panel is open, Back closes it instead of leaving the screen.
     */
    protected ExtraOptionsPanel timeDialog;

    protected View tariffView;
    protected View paymentView;
    protected View balanceView;
    protected TextView tariffText;
    protected TextView tariffNameText;
    protected TextView extraText;
    protected TextView paymentText;
    protected TextView balanceText;
    protected TextView balanceLabelText;

    protected View mapView;
    protected View toolbarShadow;
    protected TextView orderTimeText;
    protected View vTimePanel;
    protected RecyclerView vListRoute;
    protected Button vActionButton;
    protected RoutePointAdapter routeAdapter;


    protected com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager mAnimator;


    @Override
    protected void display(){
        // The order time shown here comes from getDate(); a null result shows the "now" text.
        showOrderTime(getDate());
        displayTariff(getSelectedTariff());
        showPaymentMethod(getSelectedPaymentMethod());

        displayAddresses();
    }

    protected abstract void displayAddresses();

    protected abstract Date getDate();

    protected abstract TariffClass getSelectedTariff();

    protected abstract PaymentMethod getSelectedPaymentMethod();

    /**
     * Called from onActivityResult with the result's route point index, or -1 when the result
     * lacks one.
     */
    protected abstract void onAddress(int index, Address address);

    /**
     * Receives the tariff from the tariffs screen's result, which is null when the extra is
     * absent.
     */
    protected abstract void onSelectTariff(TariffClass tariff);

    protected abstract void onSelectPaymentMethod(PaymentMethod method);

    protected abstract void displayTariff(TariffClass tariff);

    /**
     * Receives the time picker's two values exactly as onTimeSelected passes them.
     */
    protected abstract void onDate(Calendar calendar, Date when);

    /**
     * Null means an immediate order. Otherwise the day of year of now and of the order, both in
     * the config's time zone when one is set, choose the label: the same day gives today, the next
     * day gives tomorrow, anything else a formatted date. With dayNow 120, an order on day 121
     * reads as tomorrow and one on day 125 as a date.
     */
    protected void showOrderTime(Date orderDate){

        if (orderDate == null)
            orderTimeText.setText(R.string.orderTimeNow);
        else {
            Calendar today = Calendar.getInstance(Locale.US);
            ConfigResponse config = AppState.getCurrentConfig();
            if (config != null && !TextUtils.isEmpty(config.timeZoneName))
                today.setTimeZone(TimeZone.getTimeZone(config.timeZoneName));
            int dayNow = today.get(Calendar.DAY_OF_YEAR);

            // Reusing the calendar keeps its time zone, so the order's day and time are read in
            // the same zone as today's.
            today.setTime(orderDate);
            int dayFuture = today.get(Calendar.DAY_OF_YEAR);

            String dayText;
            if (dayFuture == dayNow)
                dayText = getString(R.string.today);
            else if (dayFuture == dayNow + 1)
                dayText = getString(R.string.tomorrow);
            else
                dayText = AppState.formatDate(OrderActivity.this, today);

            // today now holds the order time, so the time shown is the order's, not the current
            // time.
            orderTimeText.setText(getString(R.string.orderTimeFmt, dayText, PriravikUtils.formatTime(today, OrderActivity.this)));
        }
    }

    /**
     * A null tariff shows the empty-tariff text and leaves the image and second name line as they
     * were; otherwise the group icon is set whenever AppState finds a group.
     */
    protected void showTariff(TariffClass tariff, ServiceClass service){

            if (tariff == null)
                tariffText.setText(R.string.tariff_empty);
            else {
                TariffCategory group = AppState.findTariffGroup(tariff);
                if (group != null)
                    ViewUtils.setImageDrawable(tariffView.findViewById(R.id.tariff_image), ContextCompat.getDrawable(this, group.getIconRes()));

                if ("priravik".equals("xantaksi") && service != null) {
                    tariffText.setText(service.name.toUpperCase());
                    tariffNameText.setText(tariff.name.toUpperCase());
                    ViewUtils.setVisibility(tariffNameText, View.VISIBLE);
                } else {
                    // Shows the tariff name in upper case and hides the second name line.
                    tariffText.setText(tariff.name.toUpperCase());
                    ViewUtils.setVisibility(tariffNameText, View.GONE);
                }

            }
    }

    /**
     * Picks one of three looks: cash when method is null or its id is 0; the active card's masked
     * number when there is a card; otherwise the balance panel, whose text is empty if
     * balanceString is null.
     */
    protected void showPaymentMethod(PaymentMethod method) {

        Log.e(null, "PAYMENT METHOD "+ method);

        if (method == null || method.paymentMethodId == 0) {
            balanceView.setVisibility(View.GONE);
            paymentView.setVisibility(View.VISIBLE);
            ViewUtils.setImageDrawable(paymentView.findViewById(R.id.cash_image), ContextCompat.getDrawable(this, R.drawable.btn_cash_selector));
            paymentText.setText(getString(R.string.Cash).toUpperCase());
        } else {
            BankCard card = method.getActiveBankCard();
            if (card != null) {
                ViewUtils.setVisibility(balanceView, View.GONE);
                ViewUtils.setVisibility(paymentView, View.VISIBLE);

                ViewUtils.setImageDrawable(paymentView.findViewById(R.id.cash_image), ContextCompat.getDrawable(this, R.drawable.btn_card_selector));
                paymentText.setText(card.maskedPan);
            } else {
                paymentView.setVisibility(View.GONE);
                balanceView.setVisibility(View.VISIBLE);
                String balanceString = method.balanceString == null ? "" : method.balanceString;
                balanceText.setText(balanceString);
                balanceLabelText.setText(getString(R.string.fromBalance).toUpperCase());
            }
        }
    }

    @Override
    protected void setViewListeners(){
        super.setViewListeners();

        // The time panel opens the picker through a listener built with a 1000 ms debounce.
        vTimePanel.setOnClickListener(new OrderTimeClickListener());
    }

    @Override
    public void onBackPressed() {
        // Back closes the open panel first, so a second Back leaves the screen.
        if (timeDialog != null && timeDialog.isOpened()) {
            timeDialog.changeVisibility(false);
        } else
            super.onBackPressed();
    }

    @SuppressWarnings("ParcelClassLoader")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. The request codes match the listeners: 2 comes from
        // TariffClickListener and 4 from PaymentClickListener, while 1 carries an address and its
        // point index.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 2:
                    onSelectTariff((TariffClass) data.getParcelableExtra("tariff"));
                    break;

                case 1:
                    Address address = data.getParcelableExtra("address");
                    // A result without an address is dropped and onAddress is not called.
                    if (address != null)
                        onAddress(data.getIntExtra("point", -1), address);
                    break;

                case 4:
                    onSelectPaymentMethod((PaymentMethod) data.getParcelableExtra("method"));
                    break;
            }
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onTimeSelected(Calendar since, Date till) {
        // Forwards both picker values unchanged to onDate.
        onDate(since, till);
    }

    /**
     * Records the click, then opens the time picker seeded with the current getDate() value, which
     * is null for an immediate order.
     */
    protected class OrderTimeClickListener extends DebouncedClickListener {

        OrderTimeClickListener() {
            super(1000);
        }

        @Override
        public void onViewClick(View view) {
            analytics.trackOrderTimeClick(PriravikUtils.getTopActivityShortName(view.getContext()));

            // No dialog is shown once the activity is finishing.
            if (!isFinishing()) {
                Date currentDate = getDate();
                TimePickerDialog.newInstance(currentDate, true)
                        .showFragment(getSupportFragmentManager(), "dialog");

            }
        }
    }

    /**
     * Opens the tariffs screen for result with code 2, passing the selected tariff's classId and,
     * when a ride was given, its orderId as ride_id.
     */
    public class TariffClickListener implements View.OnClickListener{

        private Order ride;

        public TariffClickListener(Order ride) {
            super();
            this.ride = ride;
        }

        @Override
        public void onClick(View v) {
            analytics.trackTariffClick(ride, PriravikUtils.getTopActivityShortName(v.getContext()));

            Intent intent = new Intent(OrderActivity.this, BaseTariffsActivity.class);
            // getSelectedTariff() must not return null here, or the click throws.
            intent.putExtra("tariff", getSelectedTariff().classId);

            if (ride != null) {
                intent.putExtra("ride_id", ride.orderId);

                if ("priravik".equals("xantaksi") && ride.carrierId != -1)
                    intent.putExtra("carrier", ride.carrierId);
            }

            startActivityForResult(intent, 2);
        }
    }

    /**
     * Opens the payments screen for result with code 4, passing the current method, and the ride
     * id only when it is not null.
     */
    public class PaymentClickListener implements View.OnClickListener {

        private Long rideId;

        public PaymentClickListener(Long rideId) {
            this.rideId = rideId;
        }

        @Override
        public void onClick(View view) {

            analytics.trackPaymentClick(PriravikUtils.getTopActivityShortName(view.getContext()));

            Intent intent = new Intent(OrderActivity.this, PaymentsActivity.class);
            intent.putExtra("method", getSelectedPaymentMethod());

            if (rideId != null)
                intent.putExtra("ride_id", rideId);

            startActivityForResult(intent, 4);

        }
    }
}
