package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.di.modules.TariffsActivityModule;
import com.priravik.priravik.events.EntryMapRequest;
import com.priravik.priravik.events.EntryMapRequestFailed;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.tariffs.TariffsView;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.TariffCategory;
import com.priravik.priravik.model.TariffClass;
import com.priravik.priravik.ui.adapters.BaseTariffsAdapter;
import com.priravik.priravik.ui.adapters.TariffsAdapter;
import com.xantaxi.android.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the tariffs of the config by category, marks the one given as the "tariff" extra (a class
 * id) and returns the tapped one as the "tariff" extra of the result. A "carrier" extra other than
 * -1 shows only that carrier's tariffs. The details button opens the tariff's description, and
 * prices calculated for an order (see TariffsActivity) are shown beside the tariffs.
 */
public class BaseTariffsActivity extends BaseActivity implements TariffsView, BaseTariffsAdapter.Callbacks {

    /**
     * The tag of the price calculation job. Price events with any other tag belong to other
     * screens and are ignored here.
     */
    protected static final String CALCULATE_PRICES_JOB_ID = "calculate_prices_job_id";

    TariffsPresenter presenter;

    protected TariffsAdapter adapter;
    protected int tariffId;
    protected int carrierId;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // Without appComponent, the tariffs module is not added.
        if (appComponent != null) {
            appComponent.plus(new TariffsActivityModule(this)).inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariffs);
        analytics.openTariffScreen();

        // -1 means no tariff was given, so none is marked. A "carrier" of -1 shows all carriers.
        tariffId = getIntent().getIntExtra("tariff", -1);
        carrierId = getIntent().getIntExtra("carrier", -1);

        initViews();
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
        actionBar.setTitle(R.string.SelectTariffMsg);

        RecyclerView list = findViewById(R.id.list_tariffs);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves as both the adapter's context and its click callbacks.
        adapter = new TariffsAdapter(this, this);
        list.setAdapter(adapter);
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
        // Registered in onStart, so a sticky price result posted earlier is delivered now.
        eventBus.register(this);
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        // This pairs with the registration in onStart. No price events reach the screen after it.
        eventBus.unregister(this);
    }

    @Override
    public void onDataChanged(ConfigResponse config) {
        super.onDataChanged(config);
        // The tariffs come from the config, so they are shown again with every new one.
        presenter.getTariffs(carrierId);
    }

    @Override
    public void onTariffs(List<TariffCategory> tariffs) {
        // The tariff to mark is looked up by the class id from the intent.
        adapter.setData(tariffs, presenter.getTariff(tariffId));
    }

    @Override
    public void onTariffClicked(TariffClass tariff) {
        analytics.selectTariff(tariff);
        // The result carries the whole TariffClass as "tariff", while the incoming "tariff" extra
        // is only its int id.
        setResult(RESULT_OK, createResult(tariff));
        finish();
    }

    /**
     * The result handed back for the chosen tariff.
     */
    protected Intent createResult(TariffClass tariff) {
        Intent data = new Intent();
        // Subclasses override createResult to add extras. The tariff stays under the key the
        // caller passed its id in.
        data.putExtra("tariff", tariff);
        return data;
    }

    @Override
    public void onTariffDetailsClicked(TariffClass tariff) {
        analytics.openTariffDescription();
        Intent intent = new Intent(this, TariffDescriptionActivity.class);
        intent.putExtra("tariff", tariff);
        startActivity(intent);
    }

    /**
     * События
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCalculatePricesEvent(EntryMapRequest event) {
        // Sticky events of other jobs are left for their own subscribers.
        if (!matchesJobTag(event, CALCULATE_PRICES_JOB_ID)) {
            return;
        }
        // Removed once used, so the same prices are not applied again at the next onStart.
        eventBus.removeStickyEvent(event);
        adapter.invalidatePrices(event.entries);
    }

    /**
     * Not sticky, so a failure posted before registration is never shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculatePricesErrorEvent(EntryMapRequestFailed event) {
        if (!matchesJobTag(event, CALCULATE_PRICES_JOB_ID)) {
            return;
        }
        // Without prices the tariffs are still listed and can be chosen.
        showSnack(findViewById(R.id.list_tariffs), getString(R.string.prices_error));
    }
}
