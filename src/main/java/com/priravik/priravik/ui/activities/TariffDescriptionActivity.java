/*
 * Reads the tariff from the intent before initViews, which needs the tariff's name for the title.
 * It then either requests the text by the tariff's class id or shows the copy kept in the saved
 * state. The outcome arrives as a sticky EventBus event checked against the job id. On success the
 * text is stored and displayed.
 */
package com.priravik.priravik.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.priravik.priravik.events.TextRequest;
import com.priravik.priravik.events.TextRequestFailed;
import com.priravik.priravik.jobs.FetchOrderTextJob;
import com.priravik.priravik.model.TariffClass;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the server's description of the tariff given as the "tariff" extra, under the tariff's
 * name. The text is loaded once and kept across recreation.
 */
public class TariffDescriptionActivity extends BaseActivity {

    private static final String GET_TARIFF_DESCRIPTION_JOB_ID = "get_tariff_description_job_id";

    private TariffClass tariff;
    private String description;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff_description);

        // Has to be read before initViews, which uses the tariff's name as the toolbar title.
        tariff = getIntent().getParcelableExtra("tariff");
        if (savedInstanceState != null) {
            description = savedInstanceState.getString("description");
        }

        initViews();

        // A saved null, meaning the text never arrived, makes recreation request it again.
        if (description == null) {
            showLoading(getString(R.string.loadingData));
            // The loader stays up until one of the two result handlers hides it.
            jobManager.enqueue(new FetchOrderTextJob(tariff.classId, GET_TARIFF_DESCRIPTION_JOB_ID, jobTag));
        } else {
            display();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_button);
        actionBar.setHomeActionContentDescription(R.string.back);
        actionBar.setTitle(tariff.name);

        loadingView = findViewById(R.id.loading_panel);
        descriptionText = findViewById(R.id.tariff_description_text);
    }

    @Override
    protected void display() {
        super.display();
        descriptionText.setText(description);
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
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in cancelBackgroundTasks; a sticky result posted while
        // unregistered is delivered here.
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
        // Keeps null as well when the text has not arrived, which leads onCreate to request it
        // again.
        outState.putString("description", description);
    }

    /**
     * События
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetTariffDescriptionEvent(TextRequest event) {
        if (!matchesJobTag(event, GET_TARIFF_DESCRIPTION_JOB_ID)) {
            return;
        }
        // Removed so the same text is not delivered again at the next register.
        eventBus.removeStickyEvent(event);
        hideLoading();
        // Stored before display, so onSaveInstanceState keeps it and a recreated screen skips the
        // request.
        description = event.text;
        display();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetTariffDescriptionErrorEvent(TextRequestFailed event) {
        if (!matchesJobTag(event, GET_TARIFF_DESCRIPTION_JOB_ID)) {
            return;
        }
        eventBus.removeStickyEvent(event);
        hideLoading();
        // Closing the message closes the screen, which has nothing else to show.
        showMessageRes(R.string.ConnectionErrorMsg, true);
    }
}
