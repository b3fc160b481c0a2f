/*
 * The favourite being edited lives in the presenter, and the screen works on that copy. The inputs
 * are copied into it before the search screen opens, before validation and save, and before state
 * is saved; display() then redraws the inputs from it. The presenter answers through the
 * FavoriteView callbacks: onFavorite sets the titles, the menu and the colour loading, showMarkers
 * builds the colour row, and onSaveFavorite and onDeleteFavorite close the screen on success. A
 * loading panel covers the form from onCreate until onFavorite, and again during each save or
 * delete.
 */
package com.priravik.priravik.feature.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.di.modules.FavoriteActivityModule;
import com.priravik.priravik.feature.analytics.FavoritesAnalytics;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.SuccessMessageResponse;
import com.priravik.priravik.ui.activities.AddressSearchActivity;
import com.priravik.priravik.ui.activities.BaseActivity;
import com.priravik.priravik.ui.adapters.CircleColorAdapter;
import com.priravik.priravik.util.AddressFormatter;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates ("is_tempalte_new") or edits ("template_id") a favourite address: a name, one address
 * with its meeting point, and the colour of its marker. Save and delete go through the
 * FavoritePresenter, and the screen closes once the server has taken them.
 */
public class AddAddressActivity extends BaseActivity implements FavoriteView, CircleColorAdapter.OnColorSelectedListener {

    /**
     * Request flag for the delete confirmation, checked in onPositiveClicked to tell it apart from
     * other dialogs.
     */
    private static final int DIALOG_REMOVE_ADDRESS = 3;

    /**
     * Both are set in injectDependencies from the FavoriteActivityModule subcomponent built with
     * this activity.
     */
    FavoritePresenter favoritePresenter;
    FavoritesAnalytics activityDelegate;

    private EditText nameInput;
    private TextView addressText;
    private EditText meetPointInput;
    private RecyclerView colorList;
    private Button saveButton;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) {
            appComponent.plus(new FavoriteActivityModule(this)).inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
        setViewListeners();
        showLoading(getString(R.string.loadingData));

        // Each way in ends in onFavorite: the presenter calls it for a favourite it is given or
        // loads; a new one is shown at once.
        if (savedInstanceState != null) {
            // After recreation the favourite comes from the saved bundle, edits included, instead
            // of being loaded again by id; if none was saved an empty one is used.
            favoritePresenter.setNew(savedInstanceState.getBoolean("is_tempalte_new"));
            OrderRequest f = savedInstanceState.getParcelable("template");
            favoritePresenter.setFavorite(f == null ? new OrderRequest() : f);
        } else if (getIntent().hasExtra("template_id")) {
            // -1 is the fallback only when the extra is not an int.
            favoritePresenter.getFavorite(getIntent().getIntExtra("template_id", -1));
        } else {
            favoritePresenter.setNew(getIntent().getBooleanExtra("is_tempalte_new", false));
            // With the flag absent it defaults to false, so onFavorite titles the screen as
            // editing.
            onFavorite(favoritePresenter.getFavorite());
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

        loadingView = findViewById(R.id.loading_panel);
        nameInput = findViewById(R.id.address_name);
        addressText = findViewById(R.id.address_text);
        meetPointInput = findViewById(R.id.address_meet_point);
        colorList = findViewById(R.id.list_circle);
        // Colours are laid out in one horizontal row.
        colorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        saveButton = findViewById(R.id.button);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The typed name and meeting point are copied in first, so they survive the redraw
                // in onActivityResult.
                fillFavoriteFromInputs();
                ArrayList<Address> route = favoritePresenter.getFavorite().route;
                activityDelegate.onAddressClick(route, 0);

                Intent intent = new Intent(AddAddressActivity.this, AddressSearchActivity.class);
                intent.putExtra("point", 0);
                // Only the first route point is edited here; its current address, or null for an
                // empty route, goes along as previous_address.
                intent.putExtra("previous_address", route.isEmpty() ? null : route.get(0));
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillFavoriteFromInputs();
                // A null or empty answer means the favourite is valid; anything else is the text
                // shown in the snackbar.
                String incorrectInput = favoritePresenter.isFavoriteCorrect(AddAddressActivity.this);
                if (TextUtils.isEmpty(incorrectInput)) {
                    // The button stays disabled until onSaveFavorite, so a second tap cannot send
                    // a second save.
                    saveButton.setEnabled(false);
                    showLoading(getString(R.string.loadingData));
                    favoritePresenter.saveFavorite();
                } else {
                    showSnack(saveButton, incorrectInput);
                }
            }
        });
    }

    @Override
    public void onFavorite(OrderRequest favorite) {
        // The presenter's copy is what gets shown. Its route is set to an empty list when missing
        // because display, fillFavoriteFromInputs and the click handlers call isEmpty and get on
        // it.
        OrderRequest f = favoritePresenter.getFavorite();
        if (f.route == null) {
            f.route = new ArrayList<>();
        }
        activityDelegate.onShow(f, favoritePresenter.getPaymentMethodById(f.getAccountId()));

        getSupportActionBar().setTitle(favoritePresenter.isNew() ? R.string.AddToFavorites : R.string.EditFavorite);
        // A new favourite gets AddToFavorites as title and button; an existing one gets
        // EditFavorite and Save. The button text is upper-cased.
        saveButton.setText(getString(favoritePresenter.isNew() ? R.string.AddToFavorites : R.string.Save).toUpperCase());
        // Rebuilds the menu, because onCreateOptionsMenu offers delete only for a saved favourite,
        // which may be known only now.
        invalidateOptionsMenu();

        display();
        // The colours arrive later through showMarkers.
        favoritePresenter.loadMarkerColors();
        hideLoading();
    }

    @Override
    protected void display() {
        super.display();
        OrderRequest f = favoritePresenter.getFavorite();
        // Only route[0] is shown and edited; an empty route leaves the address null.
        Address address = f.route.isEmpty() ? null : f.route.get(0);

        nameInput.setText(f.name);
        addressText.setText(AddressFormatter.formatRoute(null, f.route));
        // The meeting point belongs to the address, so it is filled in only once there is one.
        meetPointInput.setEnabled(address != null);
        meetPointInput.setText(address == null ? null : address.comment);
    }

    private void fillFavoriteFromInputs() {
        OrderRequest f = favoritePresenter.getFavorite();
        f.name = nameInput.getText().toString();
        // The meeting point is trimmed, and with no address it is not stored at all.
        if (!f.route.isEmpty() && f.route.get(0) != null) {
            f.route.get(0).comment = meetPointInput.getText().toString().trim();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, or a cancelled search, change nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Address address = data.getParcelableExtra("address");
            ArrayList<Address> route = favoritePresenter.getFavorite().route;
            // Clearing first leaves the favourite with exactly the chosen address.
            route.clear();
            route.add(address);
            display();
        }
    }

    @Override
    public void showMarkers(List<String> colors) {
        // A new adapter each time, given the favourite's current marker colour and this activity
        // as listener.
        colorList.setAdapter(new CircleColorAdapter(colors, favoritePresenter.getFavorite().markerColor, this));
    }

    @Override
    public void onColorSelected(String color) {
        hideKeyboard();
        // Written straight into the favourite and sent with the next save.
        favoritePresenter.getFavorite().markerColor = color;
        activityDelegate.onColorChange();
    }

    @Override
    public void onSaveFavorite(SuccessMessageResponse response) {
        hideLoading();
        // Re-enabled on every answer, so a failed save can be tried again.
        saveButton.setEnabled(true);
        if (response == null) {
            showSnack(saveButton, getString(R.string.ProgramErrorMsg));
        } else if (response.isSuccess()) {
            activityDelegate.onSave();
            // RESULT_OK reaches whoever started this screen for a result.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showSnack(saveButton, response.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a saved favourite has anything to delete.
        if (!favoritePresenter.isNew() && favoritePresenter.getFavorite().id != null) {
            getMenuInflater().inflate(R.menu.menu_ride, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.delete:
                activityDelegate.onDeleteClick();
                // The delete itself waits for the positive answer in onPositiveClicked.
                showConfirmDialog(R.string.deleting_address, DIALOG_REMOVE_ADDRESS);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPositiveClicked(int flags) {
        super.onPositiveClicked(flags);
        if (flags == DIALOG_REMOVE_ADDRESS) {
            showLoading(getString(R.string.loadingData));
            favoritePresenter.deleteFavorite();
        }
    }

    @Override
    public void onDeleteFavorite(SuccessMessageResponse response) {
        hideLoading();
        if (response == null) {
            showSnack(saveButton, getString(R.string.ProgramErrorMsg));
        } else if (response.isSuccess()) {
            activityDelegate.onDelete("1");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showSnack(saveButton, response.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The inputs are copied in first, so text typed since the last copy is saved with the
        // favourite and restored in onCreate.
        fillFavoriteFromInputs();
        outState.putParcelable("template", favoritePresenter.getFavorite());
        outState.putBoolean("is_tempalte_new", favoritePresenter.isNew());
    }
}
