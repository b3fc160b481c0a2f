/*
 * Shows a login offer to a guest; a signed-in user gets a code-entry form and their own shareable
 * code. Both network steps go through the job manager. activate enqueues a job under
 * "activate_promo_job_id", and display fetches the user's own code under "get_my_promo_job_id".
 * Results arrive as EventBus events on the main thread; each handler checks the job id and drops
 * the sticky copy. display runs from onDataChanged rather than onCreate, and share uses the last
 * code that a fetch stored.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.priravik.priravik.events.ItemRequest;
import com.priravik.priravik.events.ItemRequestFailed;
import com.priravik.priravik.events.ItemResult;
import com.priravik.priravik.events.ItemResultFailed;
import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics;
import com.priravik.priravik.jobs.GetInfoTask;
import com.priravik.priravik.jobs.GetStatusTask;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.PromoCode;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.util.AppState;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Promo codes: activates a code the user enters and shows the user's own code to share. A guest
 * is offered the login screen instead.
 */
public class PromoCodeActivity extends BaseActivity {

    /**
     * Injected in injectDependencies; onCreate logs through it right away, so injection has to
     * come first.
     */
    public PromoCodeActivityAnalytics analytics;

    private EditText promoCodeInput;
    private View myPromoLayout;
    private TextView myPromoCode;
    private TextView myPromoPrompt;
    /**
     * The last own code received. It is null until the first fetch answers, and share does nothing
     * while it is null.
     */
    private PromoCode promoCode;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        // Logged once per creation, before the views exist.
        analytics.openScreen();
        initViews();
        // No display here: which panel is visible, and the fetch of the own code, are left to
        // onDataChanged.
        setViewListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in cancelBackgroundTasks. Sticky results posted while the
        // screen was away are delivered when it registers again.
        eventBus.register(this);
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    public void onDataChanged(ConfigResponse config) {
        super.onDataChanged(config);
        // Every config change reruns display, so a signed-in user's own code is requested again
        // each time.
        display();
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_button);
        actionBar.setHomeActionContentDescription(R.string.back);
        actionBar.setTitle(R.string.promo_code);

        loadingView = findViewById(R.id.loading_panel);
        promoCodeInput = findViewById(R.id.promo_code);
        myPromoLayout = findViewById(R.id.my_promo_layout);
        myPromoCode = findViewById(R.id.my_promo_code);
        myPromoPrompt = findViewById(R.id.my_promo_prompt);
        FontManager.applyRegularViews(promoCodeInput, myPromoCode, myPromoPrompt);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        findViewById(R.id.activate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.auth_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.gotoLogin();
                AppState.startLoginForResult(PromoCodeActivity.this);
            }
        });
    }

    /**
     * A guest sees only the login offer; a signed-in user gets the form and the own code is
     * requested again.
     */
    @Override
    protected void display() {
        super.display();
        boolean authorized = authPresenter.isAuthorized();
        findViewById(R.id.promo_content).setVisibility(authorized ? View.VISIBLE : View.GONE);
        findViewById(R.id.unauthorized_layout).setVisibility(authorized ? View.GONE : View.VISIBLE);
        if (authorized) {
            // The job id is what the result handlers match on; the job tag ties the job to this
            // screen.
            jobManager.enqueue(new GetStatusTask("get_my_promo_job_id", jobTag));
        }
    }

    private void activate() {
        // Spaces around the code are dropped, so an input of only spaces counts as empty.
        String code = promoCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // An empty input shows an error on the field and sends nothing.
            promoCodeInput.setError(getString(R.string.field_empty));
            promoCodeInput.requestFocus();
            return;
        }
        hideKeyboard();
        // The loading panel stays until one of the two activate result handlers hides it.
        showLoading(null);
        jobManager.enqueue(new GetInfoTask("activate_promo_job_id", jobTag, code));
    }

    private void share() {
        if (promoCode == null) return;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(promoCode.shareText) ? promoCode.code : promoCode.shareText);
        tryStartActivity(Intent.createChooser(send, getString(R.string.Share)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPromoCodeEvent(ItemResult event) {
        // Events of other jobs are left on the bus for their own subscribers.
        if (!matchesJobTag(event, "activate_promo_job_id")) {
            return;
        }
        // Removed so this sticky result is not delivered again at the next register.
        eventBus.removeStickyEvent(event);
        hideLoading();
        if (event.item != null && event.item.isSuccess()) {
            analytics.promoCodeActivateOk();
            // Only a success clears the input, so a rejected code stays in the field for
            // correction.
            promoCodeInput.setText("");
            showMessage(event.item.getMessage(), false);
        } else {
            analytics.promoCodeActivateError();
            // A reply with no item falls back to the generic program error text.
            showMessage(event.item != null ? event.item.getMessage() : getString(R.string.ProgramErrorMsg), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPromoCodeErrorEvent(ItemResultFailed event) {
        if (!matchesJobTag(event, "activate_promo_job_id")) {
            return;
        }
        eventBus.removeStickyEvent(event);
        hideLoading();
        analytics.promoCodeActivateError();
        // A failed request, as opposed to a reply that carries an error, shows the connection
        // message.
        showMessageRes(R.string.ConnectionErrorMsg, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetMyPromoCodeEvent(ItemRequest event) {
        if (!matchesJobTag(event, "get_my_promo_job_id")) {
            return;
        }
        eventBus.removeStickyEvent(event);
        promoCode = event.item;
        // A user without a code of its own sees only the form.
        if (promoCode == null || TextUtils.isEmpty(promoCode.code)) {
            myPromoLayout.setVisibility(View.GONE);
            return;
        }
        myPromoCode.setText(promoCode.code);
        myPromoPrompt.setText(promoCode.prompt);
        myPromoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Not sticky, so a failure posted while the screen is unregistered is never delivered. The
     * panel then keeps whatever visibility it had.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMyPromoCodeErrorEvent(ItemRequestFailed event) {
        if (!matchesJobTag(event, "get_my_promo_job_id")) {
            return;
        }
        myPromoLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes the screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
