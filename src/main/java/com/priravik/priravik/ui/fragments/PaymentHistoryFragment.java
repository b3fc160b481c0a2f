/*
 * Shows the account movements of one payment method as a list that has an empty-state view.
 * onCreateView restores the method from the arguments or from saved state, sets up the list in
 * setViewListeners and then enqueues a GetListTask tagged with jobTag. The result returns as a
 * sticky EventBus event on the main thread. Both success and failure report to the host through
 * onMovementsLoaded, and each request first clears any shown error through showError(null).
 */
package com.priravik.priravik.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.priravik.priravik.events.ItemListRequestFailed;
import com.priravik.priravik.events.ItemListRequest;
import com.priravik.priravik.jobs.GetListTask;
import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.ui.adapters.PaymentHistoryAdapter;
import com.priravik.priravik.ui.utils.DividerItemDecoration;
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.ui.ItemSpacingDecoration;

public class PaymentHistoryFragment extends BaseLocationFragment {
    private PaymentMethod paymentMethod;

    /**
     * Custom list that setViewListeners gives emptyLayout as its empty view.
     */
    private RecyclerViewEmptySupport historyList;
    private View emptyLayout;

    private PaymentHistoryAdapter movementsAdapter;

    private Callbacks callbacks;
    private Context context;

    public interface Callbacks {
        void showError(String errorMsg);
        void onMovementsLoaded();
    }

    /**
     * Stores the method under payment_method, which onCreateView reads back.
     */
    public static PaymentHistoryFragment a(PaymentMethod paymentMethod) {
        Bundle args = new Bundle();
        args.putParcelable("payment_method", paymentMethod);

        PaymentHistoryFragment fragment = new PaymentHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement Callbacks, because requestAccountMovements calls it during
        // onCreateView, which runs after onAttach.
        if (!(context instanceof Callbacks)) {
            throw new RuntimeException("Context must implement PaymentHistoryFragment.Callbacks");
        }
        callbacks = (Callbacks) context;
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);

        // After recreation the saved copy is used instead of the arguments.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            paymentMethod = args.getParcelable("payment_method");
        } else {
            paymentMethod = savedInstanceState.getParcelable("payment_method");
        }

        historyList = view.findViewById(R.id.history_list);
        emptyLayout = view.findViewById(R.id.empty_layout);
        ((TextView)emptyLayout.findViewById(R.id.text)).setText(R.string.history_balance_empty);

        // setViewListeners must run first so that movementsAdapter exists by the time a result
        // event is delivered.
        setViewListeners();
        requestAccountMovements();

        FontManager.applyFontRecursive((TextView) emptyLayout.findViewById(R.id.text));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("payment_method", paymentMethod);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        historyList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no items and is filled later through addPayments.
        historyList.setAdapterWithEmptyCheck((movementsAdapter = new PaymentHistoryAdapter(context, null)), false);
        historyList.setEmptyView(emptyLayout);
        historyList.addItemDecoration(new DividerItemDecoration(context));
        // Converts 16dp to pixels for the current screen; at a density of 2.0 this is 32, and at
        // 1.33 it is 21.28, which the int cast truncates to 21.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        historyList.addItemDecoration(new ItemSpacingDecoration(0, spacing, 0));
    }



    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration, hence the check; registering also delivers a
        // sticky result that was posted while the fragment was not registered.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();

        eventBus.unregister(this);
    }
    /**
     * Clears any error the host is showing before the request starts.
     */
    private void requestAccountMovements() {
        callbacks.showError(null);
        jobManager.enqueue(new GetListTask(paymentMethod.paymentMethodId, "get_account_movements_job_id", jobTag));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetAccountMovementsEvent(ItemListRequest event) {
        if (!matchesJobTag(event, "get_account_movements_job_id")) return;

        eventBus.removeStickyEvent(event);

        // Items are appended, not replaced; a null list still counts as loaded for the host.
        if (event.items != null) {
            movementsAdapter.addPayments(event.items);
        }

        callbacks.onMovementsLoaded();
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetAccountMovementsErrorEvent(ItemListRequestFailed event) {
        if (!matchesJobTag(event, "get_account_movements_job_id")) return;
        eventBus.removeStickyEvent(event);

        callbacks.onMovementsLoaded();

        showSnackbar(historyList, getString(R.string.ProgramErrorMsg), 0);
    }
}
