/*
 * Drives the phone-number sign-in screen. The user enters a phone, asks for an SMS code, then
 * types or receives it, and the phone, code and presenter key are handed to authPresenter.login.
 * LoginPresenter supplies address options, the key and the config, and reports sent codes and call
 * offers back through the LoginView callbacks. The inherited onAuth and onError then either open
 * the next screen or show the error. The flags triedLogin, newTask, canShowPhoneHint,
 * codeNotRequested and retrieverStarted survive recreation through the saved-state bundle. onStart
 * prefills the fields and may launch the Google phone-number hint picker, and an SMS retriever
 * started before each code request lets onSmsReceiveEvent fill in the code and submit it.
 */
package com.priravik.priravik.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.priravik.priravik.di.components.LoginActivityComponent;
import com.priravik.priravik.di.modules.LoginActivityModule;
import com.priravik.priravik.exceptions.AuthException;
import com.priravik.priravik.events.SmsReceiveEvent;
import com.priravik.priravik.feature.analytics.LoginActivityAnalytics;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.model.AddressOption;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.User;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.priravik.priravik.util.PhoneCountry;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.util.AddressFormatter;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.DeviceIdProvider;
import ru.priravik.tools.SimpleTextWatcher;
import ru.priravik.tools.SnackbarUtils;
import ru.priravik.tools.ViewUtils;

/**
 * Implements LoginView so the presenter can report sent codes and call offers back. Authorization
 * results arrive through the overridden superclass callbacks onAuth and onError.
 */
public class LoginActivity extends BaseActivity implements LoginView {
    private Button signInButton;
    private Button codeButton;
    private EditText phoneField;
    private EditText codeField;
    private TextView policyText;
    private View loginForm;
    private View codeLoader;
    private Snackbar snackbar;
    private GoogleApiClient apiClient;

    /**
     * Expected SMS code length. Both the validation in dismissPush and the auto-submit in
     * CodeTextWatcher compare against it, and nothing in this class changes it from 4.
     */
    private int codeLength = 4;
    /**
     * Set once a login attempt has been made, or when the launching intent carried tried_login. It
     * makes the sign-in button visible, stops the text watchers from submitting automatically, and
     * makes onAuth treat its result as a login outcome rather than a config refresh.
     */
    private boolean triedLogin;
    /**
     * Set from a new_task intent extra. Only then does openNextScreen start another activity
     * before finishing.
     */
    private boolean newTask;
    /**
     * Cleared once the hint picker has been launched, or when Play services or the API client are
     * unavailable. After that, hidePushPopup shows the keyboard instead of offering the picker.
     */
    private boolean canShowPhoneHint = true;
    private boolean phoneHintShown = false;
    /**
     * Restored from state. requestSmsRetriever skips starting the retriever while this is true.
     */
    private boolean retrieverStarted = false;
    /**
     * True until the code button is first pressed. While it is true and a last-used address option
     * exists, the button requests the code for that option directly instead of showing the option
     * menu.
     */
    private boolean codeNotRequested = true;

    /**
     * Ties the picker launch in showPhoneHint(GoogleApiClient) to its result in onActivityResult.
     */
    private static final int HINT_REQUEST = 1010;

    public LoginActivityComponent loginComponent;
    public LoginPresenter loginPresenter;
    public LoginActivityAnalytics analytics;


    /**
     * Builds the per-screen component from appComponent and injects the presenter and analytics
     * fields. If appComponent is null nothing is injected and those fields stay unset.
     */
    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) {
            loginComponent = appComponent.plus(new LoginActivityModule(this));
            loginComponent.inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarStyled(false);
        // Reads back the keys written in onSaveInstanceState. The two explicit defaults keep
        // codeNotRequested true and retrieverStarted false when their keys are absent.
        if (savedInstanceState != null) {
            loginPresenter.setKey(savedInstanceState.getString("key"));
            triedLogin = savedInstanceState.getBoolean("tried_login");
            newTask = savedInstanceState.getBoolean("new_task");
            loginPresenter.setTypes((ArrayList<AddressOption>) savedInstanceState.getSerializable("list_types"));
            canShowPhoneHint = savedInstanceState.getBoolean("can_show_phone_hint");
            codeNotRequested = savedInstanceState.getBoolean("code_was_not_requested", true);
            retrieverStarted = savedInstanceState.getBoolean("retriever_Was_Started", false);
        } else {
            // On a fresh start only the presence of these extras matters, not their values.
            if (getIntent() != null && getIntent().hasExtra("tried_login")) {
                triedLogin = true;
            }
            if (getIntent() != null && getIntent().hasExtra("new_task")) {
                newTask = true;
            }
        }
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setSoundEnabled(false);

        analytics.onScreenOpened();
        loadingView = findViewById(R.id.loading_panel);
        phoneField = findViewById(R.id.phone);
        phoneField.addTextChangedListener(new PhoneTextWatcher());
        codeField = findViewById(R.id.code);
        codeField.addTextChangedListener(new CodeTextWatcher());
        // The IME login action or an enter key (IME_NULL) submits through dismissPush, the same
        // path the sign-in button uses.
        codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
                    dismissPush();
                    return true;
                }
                return false;
            }
        });
        codeButton = findViewById(R.id.code_button);
        codeLoader = findViewById(R.id.code_loader);
        // Chooses how to request the code from the presenter's address options. With one option,
        // that option is used directly. With several, the last-used option is used only on the
        // first press; later presses show a popup menu. With none, the code is requested with a
        // null id. Example: options with keys 1 and 2 and a last type of 2 request key 2 on the
        // first press and show the menu from the second press on.
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                List<AddressOption> options = loginPresenter.getTypes();
                if (options.size() == 1) {
                    requestCode(options.get(0).key, true);
                } else if (options.size() > 1) {
                    AddressOption lastOption = loginPresenter.getLastType();
                    if (lastOption != null && codeNotRequested) {
                        requestCode(lastOption.key, true);
                    } else {
                        PopupMenu popup = new PopupMenu(LoginActivity.this, codeButton);
                        for (AddressOption option : options) {
                            // Item ids come from Integer.parseInt(option.key), so each key must be
                            // a numeric string. MenuItemListener turns the id back into the key
                            // string.
                            popup.getMenu().add(0, Integer.parseInt(option.key), 0, option.value);
                        }
                        popup.setOnMenuItemClickListener(new MenuItemListener());
                        FontManager.applyMenuFont(popup.getMenu());
                        popup.show();
                    }
                } else {
                    requestCode(null, true);
                }
                // Cleared after every press, including the menu case, so updateCodeButton adds the
                // drop-down arrow and later presses go to the menu.
                codeNotRequested = false;
            }
        });
        signInButton = findViewById(R.id.sign_in_button);
        // Submits through dismissPush. The listener is built with a 1000 ms interval.
        signInButton.setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onViewClick(View v) {
                dismissPush();
            }
        });
        policyText = findViewById(R.id.policy_text);
        loginForm = findViewById(R.id.login_form);

        FontManager.applyFontRecursive(phoneField, codeField, codeButton, ((TextView) loadingView.findViewById(R.id.text_loading)));
        FontManager.applyMedium(((TextView) findViewById(R.id.NeedAuthLabel)));

        // The sign-in button only appears after a login attempt. Before that, submission happens
        // from the text watchers or the keyboard action.
        ViewUtils.setVisibility(signInButton, triedLogin ? View.VISIBLE : View.GONE);
        loginPresenter.start();
        TrackingService.Companion.startService(getApplicationContext());
        authPresenter.onLoginScreenShown();
    }

    /**
     * A new intent delivered to this instance notifies authPresenter again but does not re-read
     * the tried_login or new_task extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        authPresenter.onLoginScreenShown();
    }

    /**
     * Shows the config's privacy policy text only when it is non-empty and hides the view
     * otherwise. onAuth also calls this to refresh the screen when no login has been attempted.
     */
    @Override
    public void onDataChanged(ConfigResponse config) {
        super.onDataChanged(config);
        if (!TextUtils.isEmpty(PriravikUtils.getPrivacyPolicyText(this))) {
            policyText.setText(PriravikUtils.getPrivacyPolicyText(this));
            AddressFormatter.applyTo(getApplicationContext(), policyText);
            ViewUtils.setVisibility(policyText, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(policyText, View.GONE);
        }
    }

    /**
     * Before any login attempt, this only refreshes the policy text from the presenter's config.
     * After one, a config with success set returns RESULT_OK and opens the next screen. An
     * unsuccessful config shows its message, adding an action that opens updateUrl when that URL
     * is non-empty. A null config shows a generic error. Every failure path re-shows the sign-in
     * button so the user can retry.
     */
    @Override
    public void onAuth() {
        super.onAuth();
        hideLoading();
        if (!triedLogin) {
            onDataChanged(loginPresenter.getConfig());
        } else {
            final ConfigResponse config = loginPresenter.getConfig();
            if (config != null) {
                if (config.success) {
                    setResult(Activity.RESULT_OK);
                    openNextScreen();
                    analytics.onLoginSuccess();
                } else {
                    ViewUtils.setVisibility(signInButton, View.VISIBLE);
                    if (TextUtils.isEmpty(config.updateUrl)) {
                        showSnack(loginForm, config.message);
                    } else {
                        showSnackWithAction(phoneField, config.message, new SnackbarUtils.SnackbarAction(getString(R.string.open_update_link), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tryOpenPackage(config.updateUrl);
                            }
                        }));
                    }
                    analytics.onLoginError();
                }
            } else {
                ViewUtils.setVisibility(signInButton, View.VISIBLE);
                showSnack(loginForm, getString(R.string.error));
                analytics.onLoginError();
            }
        }
    }

    /**
     * Only AuthException is handled here. Its message is shown, or a generic text when it is
     * empty, and the form returns to a state where the user can retry. Other exceptions are left
     * to the superclass.
     */
    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (e instanceof AuthException) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                showSnack(loginForm, e.getMessage());
            } else {
                showSnack(loginForm, getString(R.string.ProgramErrorMsg));
            }
            hideLoading();
            ViewUtils.setVisibility(signInButton, View.VISIBLE);
            analytics.onLoginError();
        }
    }

    /**
     * Without newTask the activity just finishes, returning to whatever started it. With newTask,
     * the inherited rideId or templateId is forwarded to MainActivityV2. If neither is set and the
     * config asks for openSearchSourcePoint, AddressSearchActivity opens for point 0 with the
     * suggested location instead. Example: newTask true, an empty rideId, a null templateId and
     * openSearchSourcePoint true lead to AddressSearchActivity.
     */
    public void openNextScreen() {
        hideLoading();
        boolean launchActivity = false;
        if (newTask) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(rideId)) {
                intent.putExtra("ride_id_extra", rideId);
                launchActivity = true;
            }
            if (templateId != null) {
                intent.putExtra("template_id", templateId);
                launchActivity = true;
            }
            if (!launchActivity && loginPresenter.getConfig() != null &&
                    loginPresenter.getConfig().openSearchSourcePoint) {
                intent.setClass(this, AddressSearchActivity.class);
                intent.putExtra("address_search_open_first", true);
                intent.putExtra("point", 0);
                intent.putExtra("need_show_near_drivers", true);
                if (loginPresenter.getConfig().suggestedLocation != null) {
                    intent.putExtra("previous_address", loginPresenter.getConfig().suggestedLocation);
                }
                startActivity(intent);
                // Finishing and returning here skips the fall-through to MainActivityV2.
                finish();
                return;
            }
            intent.setClass(this, MainActivityV2.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every key written here is read back in onCreate, so the key names must stay in step with
        // that block.
        outState.putString("key", loginPresenter.getKey());
        outState.putBoolean("tried_login", triedLogin);
        outState.putBoolean("new_task", newTask);
        // Cast to Serializable so the list can go into the bundle; onCreate casts it back to
        // ArrayList.
        outState.putSerializable("list_types", (Serializable) loginPresenter.getTypes());
        outState.putBoolean("can_show_phone_hint", canShowPhoneHint);
        outState.putBoolean("code_was_not_requested", codeNotRequested);
        outState.putBoolean("retriever_Was_Started", retrieverStarted);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for SMS events only while the screen is started. hidePushPopup then prefills
        // the fields and shows either the keyboard or the hint picker.
        eventBus.register(this);
        processPendingMessages();
        hidePushPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so onSmsReceiveEvent is not called while the
        // screen is stopped.
        eventBus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        analytics.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen hint fills the phone field through fillFromCredential. A cancel opens the
        // keyboard on the phone field, passing 200 to toggleKeyboard where other callers pass 0.
        if (requestCode == HINT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential =
                        data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                fillFromCredential(credential);
                analytics.onPhoneHintSelected();
            } else {
                toggleKeyboard(phoneField.getHandler(), 200);
                analytics.onPhoneHintCanceled();
            }
        }
    }

    /**
     * Prefills the phone only when the field is empty. The stored user phone is used first,
     * formatted with a leading plus. Otherwise the SIM's MCC is matched against PhoneCountry,
     * falling back to a bare plus when no country matches. When the MCC is empty the phone becomes
     * an empty string, which PhoneTextWatcher replaces with the plus string resource. The code
     * field keeps any typed code and otherwise takes the stored one.
     */
    private void hidePushPopup() {
        User user = authPresenter.getUser();

        String phone = phoneField.getText().toString();
        String code = codeField.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            if (TextUtils.isEmpty(user.getPhone())) {
                boolean success = false;
                String mcc = DeviceIdProvider.getMcc(this);
                phone = "";
                if (!TextUtils.isEmpty(mcc)) {
                    PhoneCountry[] codes = PhoneCountry.values();
                    // Linear scan over every PhoneCountry value; the first whose MCC equals the
                    // device's supplies the dial code.
                    for (PhoneCountry code1 : codes) {

                        if (mcc.equals(code1.getMccCode())) {
                            phone = code1.getDialCode();
                            success = true;
                            break;
                        }
                    }
                    if (!success) {
                        phone = "+";
                    }
                }
            } else {
                phone = "+" + user.getPhone();
                phone = PhoneCountry.formatPhone(phone);
            }
        }

        analytics.onPhonePrefilled(phone);

        phoneField.setText(phone);
        // Puts the cursor at the end so typing continues after the prefilled prefix.
        phoneField.setSelection(phoneField.getText().length());

        codeField.setText(TextUtils.isEmpty(code) ? user.getCode() : code);

        // The hint picker is offered only while it is still allowed and no phone is stored;
        // otherwise the keyboard is shown.
        if (!canShowPhoneHint || !TextUtils.isEmpty(user.getPhone())) {
            toggleKeyboard(phoneField.getHandler(), 0);
        } else {
            showPhoneHint();
        }
    }

    /**
     * Validates and submits the form. When the code field is visible, the code must have exactly
     * codeLength characters. The phone must be non-empty and must not be both invalid and too
     * short. Each failing field gets an error, and focus goes to the last one checked, so a phone
     * error wins over a code error. On success, the user object from authPresenter gets the
     * digits-only phone, the code and the presenter key before login starts.
     */
    private void dismissPush() {
        dismissSnackbar();
        hideKeyboard();
        phoneField.setError(null);
        codeField.setError(null);

        String phoneNumber = phoneField.getText().toString();
        String smsCode = codeField.getText().toString();

        View focusView = null;
        boolean cancel = false;

        if (codeField.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(smsCode) || smsCode.length() != codeLength) {
                codeField.setError(getString(R.string.not_enter_code));
                focusView = codeField;
                cancel = true;
            }
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneField.setError(getString(R.string.not_enter_phone_number));
            focusView = phoneField;
            cancel = true;
        } else if (!PhoneCountry.isValid(phoneNumber) && PhoneCountry.isTooShort(phoneNumber)) {
            phoneField.setError(getString(R.string.error_invalid_phone_number));
            focusView = phoneField;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            User user = authPresenter.getUser();
            user.setPhone(PhoneCountry.digitsOnly(phoneNumber));
            user.setCode(smsCode);
            user.setKey(loginPresenter.getKey());
            startAuthorization(user);
        }
    }

    private void startAuthorization(User user) {
        // Set before login so that the later onAuth treats the result as a login outcome and the
        // text watchers stop auto-submitting.
        triedLogin = true;
        showLoading(getString(R.string.authorization));
        authPresenter.login(user, "manual");
    }

    @Override
    public void finish() {
        // Clears the window animations before finishing. Both steps ignore any Throwable they
        // raise.
        try {
            getWindow().setWindowAnimations(0);
        } catch (Throwable ignored) {
        }

        try {
            super.finish();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void showCallPrompt(int resendTimeout, boolean callEnable, String callMessage) {
        if (resendTimeout > 0) {
            codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(resendTimeout)});
        }

        // The call dialog uses request code -16, which onPositiveClicked matches in order to dial
        // the call centre.
        if (callEnable) {
            analytics.onCallOffered();
            showDialog(null, callMessage, false, getString(R.string.call), null, null, -16);
        }
    }

    @Override
    public void onCodeSent(boolean success, String message) {
        // Re-enables the form, swaps the loader back for the code button and shows the button. A
        // non-empty message goes into an indefinite snackbar and focus moves to the code field. A
        // failure with no message shows a generic error, and a success with no message changes
        // nothing further.
        setFormEnabled(false);
        setLoading(false);
        updateCodeButton(true);
        if (!TextUtils.isEmpty(message)) {
            showSnackbar(message);
            codeField.requestFocus();
            toggleKeyboard(codeField.getHandler(), 0);
        } else if (!success) {
            showSnack(loginForm, getString(R.string.ProgramErrorMsg));
            hideKeyboard();
        }
    }

    @Override
    public void onPositiveClicked(int requestCode) {
        super.onPositiveClicked(requestCode);
        // -16 matches the dialog raised in showCallPrompt. The ACTION_DIAL intent only opens the
        // dialer with the call-centre number, and a missing dialer app shows an error snackbar.
        if (requestCode == -16) {
            analytics.onCallClicked();
            try {
                String phone = authPresenter.getUser().getCallCentre();
                if (!TextUtils.isEmpty(phone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phone))));
                }
            } catch (ActivityNotFoundException e) {
                showSnack(loadingView, getString(R.string.ProgramErrorMsg));
            }
        }
    }

    /**
     * Uses the same invalid-and-too-short rule as dismissPush. When the number passes, the form is
     * disabled and the loader shown until onCodeSent restores them. The SMS retriever is started
     * before the presenter sends the request. needClipboard is passed through unchanged: true from
     * the code button, false from the menu.
     */
    private void requestCode(String addressId, boolean needClipboard) {
        phoneField.setError(null);

        String phoneNumber = phoneField.getText().toString();
        if (!PhoneCountry.isValid(phoneNumber) && PhoneCountry.isTooShort(phoneNumber)) {
            phoneField.setError(getString(R.string.error_invalid_phone_number));
            phoneField.requestFocus();
        } else {
            setFormEnabled(true);
            setLoading(true);

            requestSmsRetriever();
            loginPresenter.requestCode(PhoneCountry.digitsOnly(phoneNumber), addressId, needClipboard);
            analytics.onCodeRequested(addressId);
        }
    }

    /**
     * Adds a drop-down arrow only when several options exist and the next press will show the
     * menu, meaning there is no last type or a code was already requested. This matches the code
     * button's click logic. In right-to-left locales the arrow goes in the left drawable slot,
     * otherwise in the right.
     */
    private void updateCodeButton(boolean visible) {
        if (loginPresenter.getTypes().size() > 1 &&
                (loginPresenter.getLastType() == null || !codeNotRequested)) {
            boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
            if (rtl) {
                codeButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.drop_down), null, null, null);
            } else {
                codeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_down), null);
            }
        } else {
            codeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        ViewUtils.setVisibility(codeButton, visible ? View.VISIBLE : View.GONE);
    }

    private void showSnackbar(String msg) {
        // dismissSnackbar nulls the field, so a new indefinite snackbar on the content view is
        // made each time.
        dismissSnackbar();
        if (snackbar == null) {
            snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
        }
        snackbar.setText(msg);
        SnackbarUtils.showStyled(snackbar, null);
    }

    private void dismissSnackbar() {
        // Called at the start of each submit so an earlier message does not stay on screen.
        SnackbarUtils.dismiss(snackbar);
        snackbar = null;
    }

    /**
     * Without Play services, hints are disabled and the keyboard is shown. Otherwise the first
     * call builds an auto-managed GoogleApiClient for the Credentials API, and the picker is
     * launched from onConnected. Later calls launch it immediately only if the client is already
     * connected. Suspension or a connection failure disables hints and falls back to the keyboard.
     */
    private void showPhoneHint() {
        if (canShowPhoneHint) {
            if (!PriravikUtils.isGoogleServicesAvailable(getApplicationContext())) {
                canShowPhoneHint = false;
                toggleKeyboard(phoneField.getHandler(), 0);
            } else {
                if (apiClient == null) {
                    apiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {
                                    if (canShowPhoneHint) {
                                        showPhoneHint(apiClient);
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    canShowPhoneHint = false;
                                    toggleKeyboard(phoneField.getHandler(), 0);
                                }
                            })
                            .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(ConnectionResult connectionResult) {
                                    canShowPhoneHint = false;
                                    toggleKeyboard(phoneField.getHandler(), 0);
                                }
                            })
                            .addApi(Auth.CREDENTIALS_API)
                            .build();
                } else if (apiClient.isConnected() && canShowPhoneHint) {
                    showPhoneHint(apiClient);
                }
            }
        }
    }

    /**
     * Builds a phone-number hint request without the add-account button and launches the picker
     * under HINT_REQUEST. canShowPhoneHint is cleared in finally, so a launch that throws is not
     * attempted again.
     */
    private void showPhoneHint(GoogleApiClient apiClient) {
        if (apiClient != null && apiClient.isConnected()) {
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder().setPrompt(2).setShowAddAccountButton(false).build()).setPhoneNumberIdentifierSupported(true)
                    .build();
            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
            try {
                startIntentSenderForResult(intent.getIntentSender(), HINT_REQUEST, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                Crashlytics.log("Ошибка на экране 'Логин': showPhoneHint");
            } finally {
                canShowPhoneHint = false;
            }
        }
    }

    /**
     * Skipped once either listener has set retrieverStarted, or when Play services are
     * unavailable. A failure also opens the keyboard on the phone field.
     */
    private void requestSmsRetriever() {
        if (!retrieverStarted && PriravikUtils.isGoogleServicesAvailable(getApplicationContext())) {
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    retrieverStarted = true;
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // marked as started so the retriever is not requested again
                    retrieverStarted = true;
                    toggleKeyboard(phoneField.getHandler(), 0);
                }
            });
        }
    }

    /**
     * Delivered on the main thread while the activity is registered. The received code is written
     * into the field and submitted through dismissPush, which checks its length against
     * codeLength. setFormEnabled(false) re-enables the fields that requestCode disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceiveEvent(SmsReceiveEvent event) {
        analytics.onSmsReceived();
        setFormEnabled(false);
        setLoading(false);
        codeField.setText(event.getCode());
        dismissPush();
    }

    /**
     * Uses the credential id as the phone and adds a plus when the id has none. A null credential
     * or an empty id gives an empty string. Example: id 12345 becomes +12345, while +12345 is kept
     * as is.
     */
    private String credentialToPhone(Credential credential) {
        String phone = "";
        if (credential != null) {
            phone = credential.getId();
            if (!TextUtils.isEmpty(phone) && !phone.contains("+")) {
                phone = "+" + phone;
            }
        }
        return phone;
    }

    /**
     * Returns early when the activity is finishing. A non-empty phone is written into the field,
     * where PhoneTextWatcher reformats it, and focus moves to the code field with the keyboard.
     */
    private void fillFromCredential(Credential credential) {
        if (isFinishing()) {
            return;
        }
        String phone = credentialToPhone(credential);
        if (!TextUtils.isEmpty(phone)) {
            phoneField.setText(phone);
            codeField.requestFocus();
            toggleKeyboard(codeField.getHandler(), 0);
        }
    }

    /**
     * The parameter is true while a code request is in flight: the fields and the sign-in button
     * are disabled and lose focus. With false they are re-enabled and each cursor moves to the end
     * of its text.
     */
    private void setFormEnabled(boolean loading) {
        if (loading) {
            phoneField.setEnabled(false);
            codeField.setEnabled(false);
            signInButton.setEnabled(false);
            phoneField.clearFocus();
            codeField.clearFocus();
        } else {
            phoneField.setEnabled(true);
            codeField.setEnabled(true);
            signInButton.setEnabled(true);
            phoneField.setSelection(phoneField.getText().length());
            codeField.setSelection(codeField.getText().length());
        }
    }

    /**
     * Swaps the code button for its progress view while loading; updateCodeButton can hide the
     * button again afterwards.
     */
    private void setLoading(boolean loading) {
        codeButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        codeLoader.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Once the code reaches codeLength characters and the phone passes the invalid-and-too-short
     * check, the form is submitted, but only before the first login attempt. If the phone fails
     * that check, focus returns to the end of the phone field instead.
     */
    private class CodeTextWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String code = s.toString();
            analytics.onCodeChanged(code, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if ((s == null ? 0 : s.length()) == codeLength) {
                if (PhoneCountry.isValid(phoneField.getText().toString()) || !PhoneCountry.isTooShort(phoneField.getText().toString())) {
                    if (!triedLogin) {
                        hideKeyboard();
                        dismissPush();
                    }
                } else {
                    phoneField.requestFocus();
                    phoneField.setSelection(phoneField.length());
                }
            }
        }
    }

    /**
     * Keeps the phone field formatted and decides whether the code button shows. Text without a
     * plus is replaced by the plus resource, with the cursor after it. Otherwise the text is
     * reformatted, and if that changes it, the formatted text is written back and the method
     * returns. setText then runs this watcher again, so the remaining checks run on the already
     * formatted text.
     */
    private class PhoneTextWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            analytics.onPhoneChanged(getApplicationContext(), s.toString(), count, false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            analytics.onPhoneChanged(getApplicationContext(), s.toString(), s.length(), true);

            boolean needHideButton = true;
            int selection = phoneField.getSelectionStart();
            String phone = s.toString();

            if (phone.indexOf('+') == -1 || s.length() == 0) {
                phoneField.setText(R.string.plus);
                phoneField.setSelection(1);
            } else {
                String formattedSelectionString = null;
                if (selection >= 0) {
                    // The cursor is kept after the same digits. Example: a cursor at 4 formats the
                    // first four characters, and the length of that result becomes the new cursor
                    // position, capped at the field length.
                    formattedSelectionString = PhoneCountry.formatPhone(phone.substring(0, Math.min(selection, phone.length())));
                }

                String tmp = PhoneCountry.formatPhone(phone);

                if (!tmp.contentEquals(s)) {
                    phoneField.setText(tmp);
                    // When there is no valid selection, MAX_VALUE makes the min below put the
                    // cursor at the end.
                    int setTo = Integer.MAX_VALUE;
                    if (formattedSelectionString != null) setTo = formattedSelectionString.length();

                    phoneField.setSelection(Math.min(setTo, phoneField.length()));
                    return;
                } else {
                    // A valid number shows the code button and moves focus to the code field. If a
                    // full code is already entered and no login has been tried, it submits
                    // instead. A number that is invalid but not too short still shows the button;
                    // anything else hides it.
                    if (PhoneCountry.isValid(tmp)) {
                        updateCodeButton(true);
                        needHideButton = false;

                        if (codeField.length() != codeLength) {
                            codeField.requestFocus();
                            codeField.setSelection(codeField.length());
                        } else {
                            if (!triedLogin) {
                                hideKeyboard(false);
                                dismissPush();
                            }
                        }
                    } else if (!PhoneCountry.isTooShort(tmp)) {
                        updateCodeButton(true);
                        needHideButton = false;
                    }
                }
                if (needHideButton) {
                    updateCodeButton(false);
                }
            }
        }

        /**
         * Hides the keyboard for both fields' windows, passing 1 as the flags when always is true
         * and 0 otherwise. The watcher's own call passes false.
         */
        private void hideKeyboard(boolean always) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (keyboard != null) {
                keyboard.hideSoftInputFromWindow(phoneField.getWindowToken(), always ? 1 : 0);
                keyboard.hideSoftInputFromWindow(codeField.getWindowToken(), always ? 1 : 0);
            }
        }
    }

    /**
     * Turns the chosen item id back into the option key string and requests the code with
     * needClipboard false. Returning false leaves the click unconsumed.
     */
    private class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            requestCode(String.valueOf(item.getItemId()), false);
            return false;
        }
    }
}
