/*
 * Shows the cancel reasons for an order in the slide panel and reports the one the user picks.
 * onStart registers on the event bus and enqueues GetOwnerListTask. The result arrives as a sticky
 * ObjectListRequest and fills the list with an extra "close" row, while a failure just hides the
 * sheet. Clicking a row installs a callback and hides the sheet; once it is hidden, the choice is
 * tracked and, except for "close", posted as a KeyValueItemSelectedEvent tagged "cancel_types",
 * and the base callback dismisses the dialog.
 */
package com.priravik.priravik.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.events.KeyValueItemSelectedEvent;
import com.priravik.priravik.events.ObjectListRequestFailed;
import com.priravik.priravik.events.ObjectListRequest;
import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalytics;
import com.priravik.priravik.jobs.GetOwnerListTask;
import com.priravik.priravik.ui.adapters.KeyValueAdapter;
import com.xantaxi.android.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelReasonDialogFragment extends SlidePanelDialogFragment implements KeyValueAdapter.OnKeyValueClickListener {

    public CancelReasonPanelAnalytics cancelListener;

    private static final String ORDER_ARG = "order_extra";

    private Order order;

    public static CancelReasonDialogFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putParcelable(ORDER_ARG, order);
        CancelReasonDialogFragment fragment = new CancelReasonDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies are injected right after super.onCreate.
        PriravikApplication.getAppComponent().inject(this);

        // On first creation the order comes from the arguments set by newInstance; after
        // recreation it comes from the saved state, stored under the same key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable(ORDER_ARG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ORDER_ARG, order);
    }

    @Override
    public void onStart() {
        super.onStart();

        getEventBus().register(this);
        // Reasons are requested on every start. The list stays hidden behind the progress bar
        // until the result arrives.
        loadCancelReasons();

        titleView.setText(R.string.selectCancelReason);
    }

    @Override
    public void onStop() {
        super.onStop();

        getEventBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Clears the callback so the sheet no longer refers to this fragment or its clicked item
        // after destruction.
        if (bottomSheet != null) {
            bottomSheet.setBottomSheetCallback((BottomSheetBehavior.BottomSheetCallback) null);
        }
        super.onDestroy();
    }

    private void loadCancelReasons() {
        // A null order sends a null order id.
        getJobManager().enqueue(new GetOwnerListTask(order != null ? order.orderId : null,
                "1", getJobTag()));
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sticky, so a result posted while the fragment was stopped is delivered on the next register;
     * removing it once handled keeps it from being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetCancelReasonsEvent(ObjectListRequest request) {
        if (!request.matches("1", getJobTag())) return;
        getEventBus().removeStickyEvent(request);

        if (request.objects == null) {
            request.objects = new ArrayList<>();
        }

        // The "close" row always ends the list, even when the request brought no objects.
        request.objects.add(new KeyValue("close", getString(R.string.back)));

        KeyValueAdapter adapter = new KeyValueAdapter(request.objects, this);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCancelReasonsErrorEvent(ObjectListRequestFailed request) {
        if (!request.matches("1", getJobTag())) return;

        // On failure the sheet is hidden, and the base callback turns that into dismiss().
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onItemClick(final KeyValue keyValue) {

        // Replaces the base callback but forwards to it first, so hiding still dismisses the
        // dialog. The key "close" is only tracked; the key "0" is also tracked with the order;
        // every key except "close" is posted.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(CancelReasonDialogFragment.this.bottomSheetCallback!=null){
                    CancelReasonDialogFragment.this.bottomSheetCallback.onStateChanged(bottomSheet,newState);
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if ("close".equals(keyValue.key)) {
                        cancelListener.trackClose();
                    } else {
                        if ("0".equals(keyValue.key)) {
                            cancelListener.trackCancelReason(order);
                        }
                        getEventBus().post(new KeyValueItemSelectedEvent("cancel_types", keyValue));
                    }
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if(CancelReasonDialogFragment.this.bottomSheetCallback!=null){
                    CancelReasonDialogFragment.this.bottomSheetCallback.onSlide(bottomSheet,slideOffset);
                }
            }
        });

        // Hiding the sheet fires the callback above with STATE_HIDDEN.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
