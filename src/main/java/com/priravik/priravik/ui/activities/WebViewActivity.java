/*
 * Loads one page into an embedded WebView, taking the source in a fixed order: saved state, the
 * "web_url" extra, the intent's data URI, or else a server job whose result supplies the URL and
 * an optional form body. The WebViewClient catches maximzakaz links that carry a non-empty
 * "action" parameter and turns them into a background job instead of a page load. Each job's
 * result comes back as an EventBus event, filtered by job tag and handled on the main thread. The
 * loading overlay is shown before each load or job and hidden when a page finishes or a result
 * arrives.
 */
package com.priravik.priravik.ui.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.priravik.priravik.events.PaymentResultUpdate;
import com.priravik.priravik.events.PaymentResultUpdateFailed;
import com.priravik.priravik.events.TextRequest;
import com.priravik.priravik.events.TextRequestFailed;
import com.priravik.priravik.jobs.GetItemTask;
import com.priravik.priravik.jobs.GetTokenDataTask;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;

/**
 * Shows a web page inside the app: the bank's page of a top-up ("web_url", posting "post_params";
 * "replenishment" set), the card binding page of the account "account_id", which is asked from the
 * server first, or a link opened with the action maximzakaz.action.WEB_VIEW. A page that leads to
 * a maximzakaz link with an "action" parameter has that action sent to the server, and the
 * server's answer is shown.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private boolean replenishment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Read once here; finish() uses it to decide whether balances are reloaded.
        replenishment = getIntent().getBooleanExtra("replenishment", false);

        initViews();

        // Restored history wins over the extras, so recreating the activity does not reload the
        // page or post the form again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (getIntent().hasExtra("web_url")) {
            openPage(getIntent().getStringExtra("web_url"), getIntent().getStringExtra("post_params"));
        } else if (getIntent().getData() != null) {
            openPage(getIntent().getDataString(), null);
        } else {
            showLoading(getString(R.string.loadingData));
            // A missing "account_id" sends 0; the answer arrives as a PaymentResultUpdate handled
            // by onAlfaBindingEvent.
            jobManager.enqueue(new GetItemTask(getIntent().getIntExtra("account_id", 0), "alfa_create_binding", jobTag));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        super.initViews();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_button);
            actionBar.setHomeActionContentDescription(R.string.back);
        }

        loadingView = findViewById(R.id.loading_panel);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String action = "maximzakaz".equals(uri.getScheme()) ? uri.getQueryParameter("action") : null;
                if (TextUtils.isEmpty(action)) {
                    return false;
                }
                showLoading(getString(R.string.loadingData));
                jobManager.enqueue(new GetTokenDataTask("send_action", jobTag, action));
                // Returning true keeps the WebView from trying to load the custom-scheme URL.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for each page that finishes, including ones the user navigates to, and
                // hides the overlay that openPage showed.
                hideLoading();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The toolbar title follows the page's own title.
                setTitle(title);
            }
        });
    }

    /**
     * postParams, when given, are posted to the page as a form body ("a=1&b=2").
     */
    private void openPage(String url, String postParams) {
        showLoading(getString(R.string.loadingData));
        // A null or empty postParams means a plain GET; otherwise the body is sent as UTF-8 bytes,
        // so "a=1&b=2" becomes 7 bytes.
        if (TextUtils.isEmpty(postParams)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postParams.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here also delivers any sticky result posted while the activity was stopped.
        eventBus.register(this);
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page history that onCreate hands back to restoreState.
        webView.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // After a top-up the balances are asked again, so the screens show what the server has.
        if (replenishment) {
            balance.loadPaymentMethods(null);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAlfaBindingEvent(PaymentResultUpdate event) {
        // Results of jobs with other tags or names are ignored.
        if (!matchesJobTag(event, "alfa_create_binding")) return;

        // Removed once handled so the next registration in onStart does not deliver it again.
        eventBus.removeStickyEvent(event);
        hideLoading();

        // A URL means the binding page is ready, so the server's message appears as a snackbar and
        // the page opens; otherwise the server's message, or a generic error, is shown.
        if (event.model != null && !TextUtils.isEmpty(event.model.getUrl())) {
            showSnack(webView, event.model.getMessage());
            openPage(event.model.getUrl(), event.model.getPostParams());
        } else {
            showMessage(event.model != null && !TextUtils.isEmpty(event.model.getMessage())
                    ? event.model.getMessage() : getString(R.string.ProgramErrorMsg), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlfaBindingErrorEvent(PaymentResultUpdateFailed event) {
        if (!matchesJobTag(event, "alfa_create_binding")) return;

        hideLoading();
        showMessageRes(R.string.ConnectionErrorMsg, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendActionEvent(TextRequest event) {
        if (!matchesJobTag(event, "send_action")) return;

        eventBus.removeStickyEvent(event);
        hideLoading();
        // The server's text is shown over the page, which stays loaded.
        showMessage(event.text, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendActionErrorEvent(TextRequestFailed event) {
        if (!matchesJobTag(event, "send_action")) return;

        eventBus.removeStickyEvent(event);
        hideLoading();
        // A failed action only shows a snackbar, leaving the page usable.
        showSnack(webView, getString(R.string.ConnectionErrorMsg));
    }
}
