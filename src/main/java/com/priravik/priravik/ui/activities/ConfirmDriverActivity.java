package com.priravik.priravik.ui.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.events.IdUpdate;
import com.priravik.priravik.events.ItemIdUpdate;
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics;
import com.priravik.priravik.jobs.GetRatingTask;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Raised by TrackingService, over the lock screen too, while the driver of the trip in
 * "ride_id_extra" waits: shows the trip's status and sends "I'm coming out" through the
 * CLIENT_GO_OUT job. Once the server takes it the cached trip becomes WAIT_CLIENT through the
 * TripsInteractor, which ends the waiting alert, and the screen closes; it also closes when the
 * trip no longer waits.
 */
public class ConfirmDriverActivity extends BaseActivity {

    TripsInteractor interactor;
    ConfirmDriverAnalytics analytics3;

    private TextView statusText;
    private TextView servicesText;
    private Button goOutButton;
    private View progressView;

    public static void show(Context context, String orderId) {
        context.startActivity(createIntent(context, orderId));
    }

    public static PendingIntent createPendingIntent(Context context, String orderId) {
        return PendingIntent.getActivity(context, 0, createIntent(context, orderId), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, ConfirmDriverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ride_id_extra", orderId);
        return intent;
    }

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_confirm_driver);
        analytics3.openScreen();

        statusText = findViewById(R.id.status);
        servicesText = findViewById(R.id.services);
        goOutButton = findViewById(R.id.button);
        progressView = findViewById(R.id.progress);
        FontManager.applyRegularViews(statusText, servicesText, goOutButton);

        goOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics3.iamOutClick();
                setSending(true);
                jobManager.enqueue(new GetRatingTask(Long.parseLong(rideId), "client_go_out_job_id", jobTag));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        display();
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
        display();
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    protected void display() {
        super.display();
        Order order = cacheStorage.getRideById(Long.parseLong(rideId));
        if (order == null || !order.isDriverWaiting()) {
            finish();
            return;
        }
        String plate = order.plate != null ? order.plate.pictureUrl : "";
        statusText.setText(order.getStatusText(this, pictureCache.getPicture(plate, true)), TextView.BufferType.SPANNABLE);
        servicesText.setText(order.servicesText);
    }

    private void setSending(boolean sending) {
        goOutButton.setEnabled(!sending);
        progressView.setVisibility(sending ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientGoesOutEvent(ItemIdUpdate event) {
        if (!matchesJobTag(event, "client_go_out_job_id")) {
            return;
        }
        setSending(false);
        if (event.item != null && event.item.isSuccess()) {
            Order order = cacheStorage.getRideById(event.id);
            if (order != null) {
                order.statusCode = "WAIT_CLIENT";
                interactor.saveTrips(Collections.singletonList(order), true);
            }
            finish();
        } else {
            showSnack(goOutButton, event.item != null ? event.item.getMessage() : getString(R.string.ProgramErrorMsg));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientGoesOutErrorEvent(IdUpdate event) {
        if (!matchesJobTag(event, "client_go_out_job_id")) {
            return;
        }
        setSending(false);
        showSnack(goOutButton, getString(R.string.ConnectionErrorMsg));
    }
}
