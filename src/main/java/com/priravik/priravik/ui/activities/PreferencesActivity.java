/*
 * Builds the settings screen, filling the language list from a string-array resource and the
 * location switch from AppState. A language picked in the list dialog comes back through
 * onVariantSelected. That method stores the language, clears the push settings and restarts the
 * app. The region row opens the city list, and the switch writes to AppState at once. onCreate
 * must run initViews before display and setViewListeners, because both use the views and the
 * language list that initViews fills.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.struct.settings.Locale;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.fragments.ListDialogFragment;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LanguageHandler;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: the app's language, the city and whether the app may use the location. A new
 * language drops the stored server settings and restarts the app, so every screen and the server
 * session take it up.
 */
public class PreferencesActivity extends BaseActivity implements ListDialogFragment.Callbacks {

    /**
     * Identifies the language dialog when its choice comes back through onVariantSelected; a
     * callback with any other listener id is ignored there.
     */
    private static final int LANGUAGE_DIALOG_ID = 1201;

    /**
     * Set by appComponent.inject in injectDependencies; display and every listener call it, so it
     * has to be injected before onCreate reaches display.
     */
    public PreferencesActivityAnalytics analytics;

    private TextView languageValue;
    private CheckBox locationCheck;
    /**
     * Built once in initViews. The dialog shows the names in this same order, so a dialog position
     * indexes this list directly.
     */
    private List<Locale> languages;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // Without an app component nothing is injected, and the public analytics field stays
        // unset.
        if (appComponent != null) appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        initViews();
        display();
        // Listeners are attached after display has set the switch, so that first setChecked
        // reaches no change listener and neither writes AppState back nor logs a change.
        setViewListeners();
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
        actionBar.setTitle(R.string.preferences);

        languageValue = findViewById(R.id.language_value);
        locationCheck = findViewById(R.id.location_check);
        FontManager.applyRegularViews(findViewById(R.id.language_title), languageValue,
                findViewById(R.id.region_title), locationCheck);

        // Each entry is language_COUNTRY and is named in its own language.
        languages = new ArrayList<>();
        for (String tag : getResources().getStringArray(R.array.languages)) {
            // Example: a tag "en_US" splits into language "en" and country "US"; the display name
            // is then asked for in that same locale.
            String[] parts = tag.split("_");
            java.util.Locale locale = new java.util.Locale(parts[0], parts[1]);
            String name = locale.getDisplayLanguage(locale);
            // A display name can start lower-case in its own language, e.g. "français" becomes
            // "Français". The upper-casing uses the entry's own locale rules.
            name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
            // The language code fills both code arguments of the app's Locale, and the country
            // fills the last one.
            languages.add(new Locale(name, locale.getLanguage(), locale.getLanguage(), locale.getCountry()));
        }
    }

    @Override
    protected void display() {
        super.display();
        Locale current = LanguageHandler.Companion.getInstance().getCurrentLanguage();
        // With no stored language, the name of the app Locale's default is shown instead.
        languageValue.setText(current != null ? current.getName() : Locale.getDefault().getName());
        locationCheck.setChecked(AppState.isLocationEnabled());
        // The first call only records the state the screen opened with.
        analytics.changeLocationCheck(locationCheck.isChecked());
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        findViewById(R.id.language_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.languageClick();
                // The names are rebuilt on each click in list order, so position i in the dialog
                // maps to languages.get(i).
                ArrayList<String> names = new ArrayList<>();
                for (Locale language : languages) {
                    names.add(language.getName());
                }
                showListDialog(names, LANGUAGE_DIALOG_ID);
            }
        });
        findViewById(R.id.region_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.regionClick();
                startActivity(new Intent(PreferencesActivity.this, CitiesActivity.class));
            }
        });
        locationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                analytics.changeLocationCheck(isChecked);
                // The setting is stored before the permission check, so it reads as on even while
                // the permission or the location source is still being asked for.
                AppState.setLocationEnabled(isChecked);
                // Turning it on also asks for the permission or the location source when missing.
                if (isChecked && ensureLocationEnabled()) {
                    onLocationEnabled();
                }
            }
        });
    }

    @Override
    public void onVariantSelected(int position, int listenerId) {
        if (listenerId != LANGUAGE_DIALOG_ID) return;
        Locale language = languages.get(position);
        Locale current = LanguageHandler.Companion.getInstance().getCurrentLanguage();
        // Picking the language already in use does nothing. When no language is stored yet, any
        // choice goes on to the restart.
        if (current != null && current.getServerCode().equals(language.getServerCode())) return;
        LanguageHandler.Companion.getInstance().setCurrentLanguage(language);
        analytics.languageSelect();
        // The stored settings came in the old language.
        pushMessage.clearSettings();
        // The restart comes last, after the new language is stored and the old settings are
        // cleared, so the restarted app starts from both.
        AppState.restartApplication();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
