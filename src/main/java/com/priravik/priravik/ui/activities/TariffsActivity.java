package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.priravik.priravik.api.Action;
import com.priravik.priravik.jobs.IndexedListTask;
import com.priravik.priravik.model.OrderDraft;
import com.priravik.priravik.model.TariffClass;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.OrderParamsCreator;

/**
 * The tariff choice of the order screen: the "order" extra is the order being made, whose price in
 * each tariff is calculated whenever the screen is shown. The chosen carrier (the "carrier" extra,
 * -1 for none) comes back with the tariff.
 */
public class TariffsActivity extends BaseTariffsActivity {

    private OrderDraft order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the order is set before anything the base screen runs
        // while being created.
        order = getIntent().getParcelableExtra("order");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start recalculates, so the prices match the order as it is now.
        jobManager.enqueue(new IndexedListTask(CALCULATE_PRICES_JOB_ID, jobTag, Action.CALCULATE_PRICES,
                OrderParamsCreator.getParams(order)));
    }

    @Override
    protected Intent createResult(TariffClass tariff) {
        Intent data = super.createResult(tariff);
        // -1 means no carrier was chosen, and then no "carrier" extra is returned.
        if (carrierId != -1) {
            data.putExtra("carrier", AppState.getCarrierById(tariff, carrierId));
        }
        return data;
    }
}
