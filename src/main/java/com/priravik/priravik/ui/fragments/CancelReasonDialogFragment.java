package com.priravik.priravik.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.events.KeyValueItemSelectedEvent;
import com.priravik.priravik.events.ObjectListError;
import com.priravik.priravik.events.ObjectListRequest;
import com.priravik.priravik.feature.analytics.CancelReasonAnalytics;
import com.priravik.priravik.jobs.GetOwnerListTask;
import com.priravik.priravik.ui.adapters.KeyValueAdapter;
import com.xantaxi.android.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelReasonDialogFragment extends SlidePanelDialogFragment implements KeyValueAdapter.OnKeyValueClickListener {

    public CancelReasonAnalytics cancelListener;

    private static final String ORDER_ARG = "order_extra";

    private Order order;

    public static CancelReasonDialogFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putParcelable(ORDER_ARG, order);
        CancelReasonDialogFragment fragment = new CancelReasonDialogFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        PriravikApplication.getAppComponent().inject(this);

        // Without saved state, the order is read from the arguments.
        if (savedInstanceState == null) {
            savedInstanceState = n();
        }

        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable(ORDER_ARG);
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putParcelable(ORDER_ARG, order);
    }

    @Override
    public void v_() {
        super.v_();

        // Registered before loading so the sticky result is received even if it arrives early.
        getEventBus().a(this);
        loadCancelReasons();

        titleView.setText(R.string.selectCancelReason);
    }

    @Override
    public void w_() {
        super.w_();

        getEventBus().c(this);
    }

    @Override
    public void G() {
        // The callback is detached before the superclass call so it no longer calls back into this
        // fragment.
        if (bottomSheet != null) {
            bottomSheet.a((BottomSheetBehavior.BottomSheetCallback) null);
        }
        super.G();
    }

    private void loadCancelReasons() {
        getJobManager().a(new GetOwnerListTask(order != null ? order.orderId : null,
                "1", getJobTag()));
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetCancelReasonsEvent(ObjectListRequest request) {
        // Only results for list "1" and this fragment's job tag are handled.
        if (!request.matches("1", getJobTag())) return;
        // The sticky event is removed so it is not delivered again on the next registration.
        getEventBus().f(this);

        if (request.objects == null) {
            request.objects = new ArrayList<>();
        }

        // A "close" entry is always appended, and onItemClick treats it as closing without a
        // reason.
        request.objects.add(new KeyValue("close", a(R.string.back)));

        KeyValueAdapter adapter = new KeyValueAdapter(request.objects, this);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCancelReasonsErrorEvent(ObjectListError request) {
        if (!request.matches("1", getJobTag())) return;

        // On error the sheet is hidden, and the base callback then dismisses the dialog.
        bottomSheet.b(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onItemClick(final KeyValue keyValue) {

        // Replaces the base callback but forwards to it, so dismissal still happens. The selection
        // acts only once the sheet is hidden.
        bottomSheet.a(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(CancelReasonDialogFragment.this.bottomSheetCallback!=null){
                    CancelReasonDialogFragment.this.bottomSheetCallback.onStateChanged(bottomSheet,newState);
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if ("close".equals(keyValue.key)) {
                        cancelListener.trackClose();
                    } else {
                        // Key "0" is additionally tracked before the selection event is posted.
                        if ("0".equals(keyValue.key)) {
                            cancelListener.trackCancelReason(order);
                        }
                        getEventBus().d(new KeyValueItemSelectedEvent("cancel_types", keyValue));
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

        bottomSheet.b(BottomSheetBehavior.STATE_HIDDEN);
    }
}
