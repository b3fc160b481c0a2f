/*
 * Loads replenishment info for the account, shows an amount field when the server sends a hint,
 * and on a tap sends the amount as a job whose result may open a payment web page. Each request is
 * an EventBus round trip: a job is enqueued with jobTag and an event returns on the main thread,
 * filtered by job name. Returning from WebViewActivity with request code 14 loads the info again
 * and asks the host to reload payment methods. The host must implement Callbacks, and it must be a
 * PaymentAccountActivity for the toolbar shadow toggle.
 */
package com.priravik.priravik.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priravik.priravik.events.PaymentResultRequestFailed;
import com.priravik.priravik.events.PaymentResultRequest;
import com.priravik.priravik.events.ItemTypeRequest;
import com.priravik.priravik.events.ItemTypeRequestFailed;
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics;
import com.priravik.priravik.jobs.GetCurrentUserTask;
import com.priravik.priravik.jobs.LoginTask;
import com.priravik.priravik.ui.activities.PaymentAccountActivity;
import com.priravik.priravik.ui.activities.WebViewActivity;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.StringUtils;
import ru.priravik.tools.ViewUtils;

public class ReplenishAccountFragment extends BaseLocationFragment {

    /**
     * Analytics tracker; it is public so ReplenishAccountFragmentInjector can assign it.
     */
    public ReplenishAccountAnalytics presenter;

    private View replenishPanel;
    private EditText replenishSum;
    private Button replenishDone;
    private TextView replenishDescription;

    private Context context;

    public interface Callbacks {
        void showError(String errorMsg);
        void onMovementsLoaded();
        void loadPaymentMethods();
    }

    public static ReplenishAccountFragment newInstance() {
        return new ReplenishAccountFragment();
    }

    @Override
    public void injectDependencies() {
        super.injectDependencies();

        if (appComponent != null) {
            appComponent.inject(this);
        }
    }

    /**
     * Set in onAttach and never cleared in this class.
     */
    private Callbacks callbacks;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof Callbacks)) {
            throw new RuntimeException("Context must implement ReplenishAccountFragment.Callbacks");
        }
        callbacks = (Callbacks) context;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_replenish_account, container, false);

        replenishPanel = view.findViewById(R.id.replenish_panel);
        replenishSum = view.findViewById(R.id.replenish_sum);
        replenishDone = view.findViewById(R.id.replenish_done);
        replenishDescription = view.findViewById(R.id.replenish_description);

        FontManager.applyFontRecursive(replenishSum, replenishDone, replenishDescription);

        // Listeners are attached before the first info request is enqueued.
        setViewListeners();
        requestReplenishmentInfo();

        return view;
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        replenishDone.setOnClickListener(new ReplenishClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the payment page: the balance here and the account's methods are asked again.
        if (requestCode == 14) {
            requestReplenishmentInfo();
            callbacks.loadPaymentMethods();
        }
    }

    /**
     * This job name must match the one that both info event handlers check.
     */
    private void requestReplenishmentInfo() {
        jobManager.enqueue(new GetCurrentUserTask("get_replenishment_info_job_id", jobTag));
        callbacks.showError(null);
    }
    @Override
    public void onStart() {
        super.onStart();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();

        eventBus.unregister(this);

        replenishRequestId = null;
    }

    /**
     * The cast requires the host to be a PaymentAccountActivity; the getActivity and isAdded
     * checks stop the call once the fragment is detached.
     */
    private void setProgressVisible(boolean visible) {
        if (getActivity() != null && isAdded()) {
            ((PaymentAccountActivity) getActivity()).setToolbarShadowVisible(visible);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReplenishmentInfoEvent(ItemTypeRequest event) {
        if (!matchesJobTag(event, "get_replenishment_info_job_id")) return;

        eventBus.removeStickyEvent(event);

        // ready becomes false only when a non-empty hint shows the amount panel, which turns the
        // toolbar shadow off; a null item or an empty hint leaves the shadow on.
        boolean ready = true;

        if (event.item != null) {
            if (!TextUtils.isEmpty(event.item.hint)) {
                ViewUtils.setVisibility(replenishPanel, View.VISIBLE);
                replenishSum.setHint(event.item.hint);
                ready = false;
            } else {
                ViewUtils.setVisibility(replenishPanel, View.GONE);
            }

            // The description is parsed as HTML whenever an item arrives, whether or not it has a
            // hint.
            replenishDescription.setText(StringUtils.fromHtml(event.item.text));
        }

        setProgressVisible(ready);
        callbacks.onMovementsLoaded();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplenishmentInfoErrorEvent(ItemTypeRequestFailed event) {
        if (!matchesJobTag(event, "get_replenishment_info_job_id")) return;

        // On failure the shadow is shown as if no amount field were present, and the host is told
        // that loading has ended.
        setProgressVisible(true);
        callbacks.onMovementsLoaded();
    }

    /**
     * A new id is generated and stored on each accepted tap and sent with the payment job.
     */
    private String replenishRequestId;
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAcquiringAddPayEvent(PaymentResultRequest event) {
        // Results without a model are ignored.
        if (!matchesJobTag(event, "acquiring_add_pay") || event.model == null) return;

        eventBus.removeStickyEvent(event);

        if (!TextUtils.isEmpty(event.model.getMessage())) {
            showSnackbar(replenishPanel, event.model.getMessage(), -1);
        }

        // Only a non-empty URL opens the web page; the POST parameters and the replenishment flag
        // travel as extras, and code 14 sends the return to onActivityResult.
        if (!TextUtils.isEmpty(event.model.getUrl())) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("web_url", event.model.getUrl());
            intent.putExtra("post_params", event.model.getPostParams());
            intent.putExtra("replenishment", true);
            startActivityForResult(intent, 14);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcquiringAddPayErrorEvent(PaymentResultRequestFailed event) {
        if (!matchesJobTag(event, "acquiring_add_pay")) return;

        showSnackbar(replenishPanel, getString(R.string.ConnectionErrorMsg), 0);
    }

    private class ReplenishClickListener extends DebouncedClickListener {

        public ReplenishClickListener() {
            super(1000);
        }

        /**
         * Each accepted click sends the typed amount with a new id under the acquiring_add_pay job
         * name that onAcquiringAddPayEvent filters on, then tracks the click.
         */
        @Override
        public void onViewClick(View v) {
            jobManager.enqueue(new LoginTask("acquiring_add_pay", jobTag,
                    replenishSum.getText().toString(), (replenishRequestId = PriravikUtils.newUuid())));

            presenter.replenishmentClick();
        }
    }
}
