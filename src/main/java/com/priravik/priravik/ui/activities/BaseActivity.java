/*
 * Base screen that the app's activities extend. It ties the activity lifecycle to shared services,
 * shows a loading overlay, snackbars and one alert dialog at a time under the tag dialog, and
 * turns cached push messages into dialogs or a top popup. Between onResume and onPause it listens
 * to the cache for push messages and to the network receiver. Each cache change reruns
 * processPendingMessages, which walks the cached list until a message opens a dialog, and so does
 * any dialog answer whose flag has no case of its own. The int flag given to a dialog comes back
 * in the AlertDialogFragment callbacks and picks the follow-up: answering a message dialog hands
 * the message id to cacheStorage.setDeviceToken and may enqueue a status job or open a link.
 * Location checks run in a fixed order: permission, then the app's own switch, then the device
 * provider.
 */
package com.priravik.priravik.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.auth.CacheListener;
import com.priravik.priravik.auth.CacheType;
import com.priravik.priravik.di.modules.ActivityModule;
import com.priravik.priravik.extensions.BrowseKt;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.eventbus.DateConstants;
import com.priravik.priravik.events.OpenBrowserEvent;
import com.priravik.priravik.events.StringPair;
import com.priravik.priravik.feature.analytics.BaseActivityAnalytics;
import com.priravik.priravik.feature.injection.BaseViewActivity;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.feature.voip.VoipCallController;
import com.priravik.priravik.jobs.PushResultBroadcastTask;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.MessageAction;
import com.priravik.priravik.model.MessageData;
import com.priravik.priravik.model.PromoBanner;
import com.priravik.priravik.model.PushMessage;
import com.priravik.priravik.ui.fragments.AlertDialogFragment;
import com.priravik.priravik.ui.fragments.ListDialogFragment;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LocationSettings;
import com.priravik.priravik.util.SoundManager;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.DialogUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.AppLogger;
import ru.priravik.tools.SnackbarUtils;
import ru.priravik.tools.ViewUtils;
import ru.priravik.tools.location.LocationTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements NetworkManager.NetworkCallback so it can be added to notificationReceiver, and
 * AlertDialogFragment.Callbacks so it gets button presses keyed by the flags each dialog was
 * created with. Flags used here: -1 and -2 for showMessage, -4 for ride review, -6 for a plain
 * acknowledgement, -7 for server-defined actions, -14 for the connection error, and 3001 to 3003
 * for the location dialogs.
 */
public class BaseActivity extends BaseViewActivity implements DateConstants, NetworkManager.NetworkCallback,
        AlertDialogFragment.Callbacks {

    public BaseActivityAnalytics analytics;
    /**
     * A random UUID per activity instance, kept in the saved state so that a recreated activity
     * keeps the same tag; it is passed to enqueued jobs and compared in matchesJobTag.
     */
    protected String jobTag;
    /**
     * Taken from the ride_id_extra extra of the launching intent or of any newer intent.
     */
    protected String rideId;
    protected View loadingView;
    protected Snackbar snackbar;
    /**
     * True while the loading overlay is shown; it is saved and restored so that onResume can show
     * the overlay again after recreation.
     */
    protected boolean loading = false;
    public View rootView;
    public Toolbar toolbar;
    /**
     * The top popup for driver chat messages; each showPushPopup call replaces it and
     * hidePushPopup closes it.
     */
    public PopupWindow pushPopup;
    protected LayoutInflater layoutInflater;
    /**
     * Null unless the intent carried template_id with a value other than -1.
     */
    public Integer templateId;
    public PaymentsInteractor balance;
    VoipCallController voipClient;
    private boolean stopped;
    /**
     * Registered with cacheStorage only between onResume and onPause, so cached push messages are
     * processed only while the screen is in front.
     */
    protected CacheListener pushListener = new CacheListener() {
        @Override
        public void onTypeChanged(CacheType type) {
            if (type.normalize() == CacheType.PUSH_MESSAGES) {
                // The cache may report changes off the main thread, while dialogs and popups need
                // the UI thread; an activity that is finishing is skipped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            processPendingMessages();
                        }
                    }
                });
            }
        }
    };
    /**
     * The push message whose dialog is open; the button handlers read it, hand its id on and clear
     * it.
     */
    private PushMessage currentMessage;
    /**
     * The chat message shown in the popup; its id is handed on when the popup is dismissed.
     */
    private PushMessage chatMessage;
    /**
     * Main-thread handler created in onCreate; it schedules the popup auto-dismiss and the delayed
     * connection-error dialog.
     */
    private Handler handler;
    /**
     * Built once and reused, so that removeCallbacks can cancel the pending no-network snackbar.
     */
    private Runnable showNoNetworkRunnable;
    /**
     * Non-null only while a connection-error dialog is waiting to be shown.
     */
    private Runnable connectionErrorRunnable;
    /**
     * Makes styleToolbar do its work once; setToolbarStyled(false) lets it run again on the next
     * onStart.
     */
    private boolean toolbarStyled;
    private boolean destroyed;
    private boolean paused;

    private boolean resumed;

    /**
     * Injects the shared members and this class's own through the screen's ActivityComponent.
     */
    @Override
    public void injectDependencies() {
        appComponent = PriravikApplication.getAppComponent();
        if (appComponent != null) {
            appComponent.plus(new ActivityModule(this)).inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // при запуске из истории без активного трекинга перезапускаем приложение с главного экрана
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 &&
                !TrackingService.Companion.isRunning(getApplicationContext())) {
            // This restart happens only when the package has a launch intent; finishAffinity
            // closes this task's activities, and the early return skips the rest of setup for this
            // instance, which is finishing.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                ActivityCompat.finishAffinity(this);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
        }
        handler = new Handler();
        layoutInflater = getLayoutInflater();
        AppLogger.debug("com.priravik.priravik.activity", "ON CREATE " + this);
        // A new instance gets a fresh tag; a recreated one reuses the saved tag, so job result
        // events from before a recreation such as a rotation still match.
        if (savedInstanceState == null) {
            jobTag = UUID.randomUUID().toString();
        } else {
            jobTag = savedInstanceState.getString("job_tag");
            loading = savedInstanceState.getBoolean("loadingSaveState");
        }
        if (getIntent() != null && getIntent().hasExtra("template_id")) {
            // Example: template_id 12 gives templateId 12, while template_id -1 or a non-int extra
            // under that key gives the default -1 and so null.
            templateId = getIntent().getIntExtra("template_id", -1) == -1 ? null : getIntent().getIntExtra("template_id", -1);
        }
        handleIntent(getIntent());
        toolbarStyled = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Overwrites rideId on every call, so a newer intent without the extra sets it to null.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            rideId = intent.getStringExtra("ride_id_extra");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroyed flag backs the isDestroyed override below.
        destroyed = true;
        voipClient.release();
        AppLogger.debug("com.priravik.priravik.activity", "ON DESTROY " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        resumed = false;
        // Removing the cache listener and the network callback mirrors onResume, so no push
        // message or connection change is handled while paused.
        cacheStorage.removeListener(pushListener);
        notificationReceiver.removeCallback(this);
        AppLogger.debug("com.priravik.priravik.activity", "ON PAUSE " + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
        // Restores the overlay after recreation; showLoading(null) keeps the text the overlay
        // already has.
        if (loading) {
            showLoading(null);
        }
        cacheStorage.addListener(pushListener, CacheType.PUSH_MESSAGES);
        notificationReceiver.addCallback(this);
        // Feeds the current connection state in at once, because a state that held before
        // registration fires no callback; this shows or clears the no-network snackbar and the
        // error dialog.
        onConnectionChanged(notificationReceiver.isConnected());
        analytics.trackResume();
        AppLogger.debug("com.priravik.priravik.activity", "ON RESUME " + this);
    }

    @Override
    protected void onStop() {
        // cancelBackgroundTasks runs first, so subclasses stop their work before the UI is torn
        // down.
        cancelBackgroundTasks();
        stopped = true;
        hidePushPopup();
        hideKeyboard();
        hideLoading();
        if (handler != null) {
            // The pending 10-second auto-dismiss is removed, then dismissPush closes the popup at
            // once and hands on the chat message id.
            handler.removeCallbacks(dismissPushRunnable);
        }
        dismissPush();
        AppLogger.debug("com.priravik.priravik.activity", "ON STOP " + this);
        analytics.trackStop(getApplicationContext());
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        AppLogger.debug("com.priravik.priravik.activity", "ON START " + this);
        // Runs on every start but does work only the first time or after setToolbarStyled(false);
        // a subclass must set the toolbar field before onStart.
        styleToolbar();
    }

    private void styleToolbar() {
        if (!toolbarStyled && toolbar != null) {
            // Only direct TextView children that already exist are restyled; views added to the
            // toolbar later keep their own style.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    // setTextAlignment needs API 17, which the check SDK_INT > 16 ensures.
                    if (Build.VERSION.SDK_INT > 16) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    FontManager.applyRegularViews(textView);
                }
            }
            toolbarStyled = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads from the saved state.
        outState.putString("job_tag", jobTag);
        outState.putBoolean("loadingSaveState", loading);
        outState.putString("ride_id_extra", rideId);
        AppLogger.debug("com.priravik.priravik.activity", "ON SAVE INSTANCE STATE " + this);
    }

    /**
     * Every dialog this class shows uses the tag dialog, so this closes whichever of them is open.
     */
    protected final void hideDefaultDialog() {
        hideDialog("dialog");
    }

    protected final void hideDialog(String tag) {
        AppLogger.debug("com.priravik.priravik.activity", "HIDE DIALOG " + this);
        try {
            // The cast throws if a fragment that is not a DialogFragment holds the tag; that error
            // and any dismiss failure are logged to Crashlytics and not rethrown.
            DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("Ошибка в BaseActivity: hideDialog");
        }
    }

    protected void showSnack(View v, String messageString) {
        showSnackWithDuration(v, messageString, Snackbar.LENGTH_LONG);
    }

    protected void showSnackWithDuration(View v, String messageString, int duration) {
        // An empty or null message shows nothing.
        if (TextUtils.isEmpty(messageString)) return;
        try {
            // Throwable is caught, so a missing view or a styling error is only logged.
            SnackbarUtils.showSnackbar(v, messageString, duration);
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.log("Ошибка в BaseActivity: showSnack (1)");
        }
    }

    protected void showSnackWithCallback(View view, String messageString, Snackbar.Callback callback) {
        if (TextUtils.isEmpty(messageString)) return;
        try {
            SnackbarUtils.showSnackbarWithCallback(view, messageString, Snackbar.LENGTH_LONG, callback);
        } catch (Throwable e) {
            AppLogger.error("com.priravik.priravik.activity", "error: " + e);
            Crashlytics.log("Ошибка в BaseActivity: showSnack (2)");
        }
    }

    protected void showSnackWithAction(View view, String messageString, SnackbarUtils.SnackbarAction action) {
        if (TextUtils.isEmpty(messageString)) return;
        try {
            // The action button is tinted with R.color.Accent.
            SnackbarUtils.showSnackbarWithAction(view, messageString, Snackbar.LENGTH_LONG, R.color.Accent, action);
        } catch (Throwable e) {
            AppLogger.error("com.priravik.priravik.activity", "error: " + e);
            Crashlytics.log("Ошибка в BaseActivity: showSnackWithAction");
        }
    }

    public void showLoading(String message) {
        if (!loadingEnabled) return;
        // The overlay replaces any alert dialog open under the dialog tag.
        hideDefaultDialog();
        // With a null or empty message, the text view keeps the text and visibility it had before.
        if (!TextUtils.isEmpty(message) && loadingView != null) {
            TextView loadingText = (TextView) loadingView.findViewById(R.id.text_loading);
            loadingText.setText(message);
            loadingView.findViewById(R.id.text_loading).setVisibility(View.VISIBLE);
        }
        // loading is set even when loadingView is null, so onResume tries to show the overlay
        // again.
        ViewUtils.setVisibility(loadingView, View.VISIBLE);
        loading = true;
    }

    public void hideLoading() {
        // Hiding ignores loadingEnabled and always clears the flag.
        ViewUtils.setVisibility(loadingView, View.GONE);
        loading = false;
    }

    /**
     * Only builds the fragment and can be overridden; the argument order differs from
     * AlertDialogFragment.newInstance, which takes the button texts first.
     */
    protected AlertDialogFragment createMessageDialog(CharSequence title, CharSequence message, boolean cancelable, String positiveButtonText, String negativeButtonText, String neutralButtonText, int flags) {
        return AlertDialogFragment.newInstance(positiveButtonText, negativeButtonText, neutralButtonText, title, message, cancelable, flags);
    }

    protected void showDialogByResIds(int titleStringRes, int messageStringRes, boolean cancelable, int positiveButtonRes, int negativeButtonRes, int neutralButtonRes, int flags) {
        // A resource id of 0 becomes null instead of going to getString(0), which would throw
        // Resources.NotFoundException.
        String title = titleStringRes != 0 ? getString(titleStringRes) : null;
        String message = messageStringRes != 0 ? getString(messageStringRes) : null;
        String positiveButton = positiveButtonRes != 0 ? getString(positiveButtonRes) : null;
        String negativeButton = negativeButtonRes != 0 ? getString(negativeButtonRes) : null;
        String neutralButton = neutralButtonRes != 0 ? getString(neutralButtonRes) : null;
        showDialog(title, message, cancelable, positiveButton, negativeButton, neutralButton, flags);
    }

    protected void showDialog(CharSequence title, CharSequence message, boolean cancelable,
                              String positiveButtonText, String negativeButtonText, String neutralButtonText, int flags) {
        // Nothing is shown while finishing; the old dialog under the tag is closed first, so only
        // one exists.
        if (!isFinishing()) {
            hideDefaultDialog();
            // executePendingTransactions adds the fragment now, so that getDialog can return its
            // dialog for the font change. Exceptions are dropped, for example the
            // IllegalStateException thrown by a commit after the state was saved.
            try {
                AlertDialogFragment dialog = createMessageDialog(title, message, cancelable,
                        positiveButtonText, negativeButtonText, neutralButtonText, flags);
                getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commit();
                getSupportFragmentManager().executePendingTransactions();
                DialogUtils.applyButtonFont(dialog.getDialog());
            } catch (Exception ignored) {
            }
        }
    }

    protected void showConfirmDialog(int titleRes, int flags) {
        // The text resource becomes the message with no title; OK is the positive button and
        // Cancel the negative one.
        showDialogByResIds(0, titleRes, true, R.string.Ok, R.string.Cancel, 0, flags);
    }

    // с флагом -1 нажатие на OK или отмена завершают активити
    protected void showMessageRes(int messageRes, boolean finishOnDismiss) {
        showMessage(messageRes != 0 ? getString(messageRes) : null, finishOnDismiss);
    }

    /**
     * The OK text goes in the neutral slot. Flag -2 has no case in any handler, so OK or cancel on
     * it falls through to processPendingMessages.
     */
    protected void showMessage(String message, boolean finishOnDismiss) {
        if (finishOnDismiss) {
            showDialog(null, message, true, null, null, getString(R.string.Ok), -1);
        } else {
            showDialog(null, message, true, null, null, getString(R.string.Ok), -2);
        }
    }

    protected void showListDialog(ArrayList<String> items, int flags) {
        if (!isFinishing()) {
            hideDefaultDialog();
            try {
                // Uses the same dialog tag, so it replaces an alert dialog and hideDefaultDialog
                // closes it.
                ListDialogFragment.newInstance(items, flags).show(getSupportFragmentManager(), "dialog");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Any earlier popup is closed first; the new one shows the title and subtitle and closes
     * itself after 10 seconds unless tapped.
     */
    private void showPushPopup(View v, CharSequence pushTitle, CharSequence pushSubtitle, final View.OnClickListener onClickListener) {
        hidePushPopup();
        View popup = View.inflate(this, R.layout.dialog_push, null);
        final LinearLayout pushDialog = (LinearLayout) popup.findViewById(R.id.push_dialog);
        TextView tvTitle = (TextView) popup.findViewById(R.id.push_title);
        TextView tvSubtitle = (TextView) popup.findViewById(R.id.push_subtitle);
        pushDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(pushDialog);
                }
                // A tap runs the caller's listener, cancels the scheduled auto-dismiss and
                // dismisses the popup at once.
                handler.removeCallbacks(dismissPushRunnable);
                dismissPush();
            }

        });
        tvTitle.setText(pushTitle);
        tvSubtitle.setText(pushSubtitle);
        FontManager.applyRegularViews(tvTitle);
        FontManager.applyMedium(tvSubtitle);
        // Empty texts are hidden; if both are empty, the subtitle shows ? so the popup is never
        // blank.
        if (tvTitle.getText().toString().isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        }
        if (tvSubtitle.getText().toString().isEmpty()) {
            tvSubtitle.setVisibility(View.GONE);
        }
        if (tvTitle.getVisibility() == tvSubtitle.getVisibility() && tvSubtitle.getVisibility() ==
                View.GONE) {
            tvSubtitle.setText("?");
            tvSubtitle.setVisibility(View.VISIBLE);
        }
        pushPopup = new PopupWindow(popup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (v != null) {
            // The popup is shown from a post on the view, so it runs after the view is attached
            // and has a window token; a null v leaves the popup unshown while the dismiss timer
            // still runs.
            v.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!isFinishing()) {
                            // From Lollipop on, the popup sits at y 0; older versions move it down
                            // by the status bar height.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                pushPopup.showAtLocation(v, Gravity.TOP, 0, 0);
                            } else {
                                pushPopup.showAtLocation(v, Gravity.TOP, 0, PriravikUtils.getStatusBarHeight(getApplicationContext()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.log("Ошибка в BaseActivity: showPushPopup");
                    }
                }
            });
        }
        // 10000 ms gives the 10-second auto-dismiss; onStop and a tap remove it.
        handler.postDelayed(dismissPushRunnable, 10000L);
    }

    private void hidePushPopup() {
        // Skipped while finishing; dismiss errors are only logged.
        if (pushPopup != null && !isFinishing()) {
            try {
                pushPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.log("Ошибка в BaseActivity: hidePushPopup");
            }
        }
    }

    private Runnable dismissPushRunnable = new Runnable() {

        @Override
        public void run() {
            dismissPush();
        }
    };

    /**
     * chatMessage is cleared before its id goes to cacheStorage.setDeviceToken, so a second call
     * only hides the popup.
     */
    private void dismissPush() {
        hidePushPopup();
        if (chatMessage != null) {
            String messageId = chatMessage.getMessageId();
            chatMessage = null;
            cacheStorage.setDeviceToken(messageId);
        }
    }

    protected void processPendingMessages() {
        // When isActive is false, the cached messages wait for the next call.
        if (!isActive()) return;
        handleMessages(cacheStorage.getPushMessages());
    }

    /**
     * Messages are handled in list order until one returns true. Example: [CLI_CHAT, ORDER_REVIEW]
     * shows the chat popup and then the review dialog, while [ORDER_REVIEW, CLI_CHAT] shows only
     * the review dialog on this pass.
     */
    private void handleMessages(List<PushMessage> messages) {
        if (!messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                if (handleMessage(messages.get(i))) {
                    break;
                }
            }
        } else {
            // With nothing pending, any message dialog or chat popup still open is closed;
            // currentMessage and chatMessage are left as they are.
            if (currentMessage != null) {
                hideDefaultDialog();
            }
            if (chatMessage != null) {
                hidePushPopup();
            }
        }
    }

    private boolean handleMessage(final PushMessage message) {
        // A false result from notificationCenter.processMessage stops the walk at this message
        // without showing anything.
        if (!notificationCenter.processMessage(message)) {
            return true;
        }
        String type = message.getMessageType();
        MessageData data = message.getParams();
        // An empty title becomes null.
        String title = (data != null && !TextUtils.isEmpty(data.getTitle())) ? data.getTitle() : null;
        // Review request: Yes and No open ReviewRideActivity with ride_like true or false, Cancel
        // only hands the id on, and the dialog cannot be cancelled.
        if ("ORDER_REVIEW".equals(type)) {
            currentMessage = message;
            showDialog(title, message.getMessageText(), false,
                    getString(R.string.Yes), getString(R.string.No),
                    getString(R.string.Cancel), -4);
            return true;
        } else if ("CLI_SALDO".equals(type)) {
            currentMessage = message;
            // Payment methods are reloaded with a null argument before the acknowledgement dialog
            // with flag -6 appears.
            this.balance.loadPaymentMethods((Long) null);
            showDialog(title, message.getMessageText(), false, null, null, getString(R.string.Ok),
                    -6);
            return true;
        } else if ("CLI_CHAT".equals(type)) {
            chatMessage = message;
            // Inside ChatActivity no popup or sound is used, and the id is handed on at once.
            if (!(this instanceof ChatActivity)) {
                analytics.trackChatOpened();
                SoundManager.getInstance(this).play(SoundManager.NotificationSound.DRIVER_MESSAGE, true);
                final Activity host = this;
                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                showPushPopup(contentView, getString(R.string.message_from_driver), message.getMessageText(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!(host instanceof ViewRideActivity)) {
                                    try {
                                        Intent intent = new Intent(host, ViewRideActivity.class);
                                        // An order id that does not parse as a long is ignored,
                                        // and the tap only closes the popup.
                                        intent.putExtra("ride_id", Long.parseLong(message.getOrderId()));
                                        startActivity(intent);
                                    } catch (NumberFormatException ignored) {
                                    }
                                }
                            }
                        });
            } else {
                String messageId = chatMessage.getMessageId();
                chatMessage = null;
                cacheStorage.setDeviceToken(messageId);
            }
            return false;
        } else {
            // Any other type: with no params, a single OK as the positive button under -6; with
            // params, the server's actions decide the buttons under -7.
            currentMessage = message;
            if (data == null) {
                showDialog(null, message.getMessageText(), false, getString(R.string.Ok), null, null,
                        -6);
            } else {
                showMessageWithActions(title, message.getMessageText(), data.getActions());
            }
            return true;
        }
    }

    protected void changeCity(Integer cityId) {
        showLoading(getString(R.string.SelectingCity));
        authPresenter.changeCity(cityId);
    }

    /**
     * Any exception, such as ActivityNotFoundException or SecurityException, is logged and gives
     * false.
     */
    protected boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("Ошибка в BaseActivity: tryToStartActivity");
            return false;
        }
    }

    /**
     * An empty url skips browseLink and shows the error snackbar, as a false result from
     * browseLink does; false is passed as its third argument.
     */
    protected boolean tryOpenPackage(String url) {
        boolean succeed = false;
        if (!TextUtils.isEmpty(url)) {
            succeed = BrowseKt.browseLink(this, url, false);
        }
        if (!succeed) {
            showSnack(loadingView, getString(R.string.ProgramErrorMsg));
        }
        return succeed;
    }

    private void sendMessageStatus(int actionType, PushMessage message) {
        // Nothing is sent when the message, its params or an action of the given type is missing.
        if (message == null) return;
        MessageData data = message.getParams();
        if (data == null) return;
        MessageAction action = data.getAction(actionType);
        if (action != null) {
            // The job carries this activity's jobTag, so its result events can be told apart with
            // matchesJobTag.
            jobManager.enqueue(new PushResultBroadcastTask(getApplicationContext(),
                    message.getMessageId(), null, data.getKey(),
                    message.getMessageType(), message.getOrderId(), action.getCode(), "set_message_status_job_id", jobTag));
            // A non-empty action URL is opened through openLink, using a PromoBanner built from
            // it.
            if (!TextUtils.isEmpty(action.getUrl())) {
                openLink(new PromoBanner(action.getUrl()));
            }
        }
    }

    private void showMessageWithActions(CharSequence title, CharSequence message, List<MessageAction> actions) {
        // Without actions, only an OK positive button is shown; its click still takes the -7 path.
        if (actions == null || actions.isEmpty()) {
            showDialog(title, message, false, getString(R.string.Ok), null, null, -7);
            return;
        }
        MessageAction first = null;
        MessageAction second = null;
        MessageAction third = null;
        // Each button slot takes the last action of its type; actions of any other type are
        // dropped.
        for (MessageAction action : actions) {
            int type = action.getType();
            if (type == MessageAction.ActionType.POSITIVE) {
                first = action;
            } else if (type == MessageAction.ActionType.NEGATIVE) {
                second = action;
            } else if (type == MessageAction.ActionType.NEUTRAL) {
                third = action;
            }
        }
        showDialog(title, message, false,
                first != null ? first.getTitle() : null,
                second != null ? second.getTitle() : null,
                third != null ? third.getTitle() : null,
                -7);
    }

    @Override
    public void onPositiveClicked(int flags) {
        AppLogger.debug("com.priravik.priravik.activity", "ON POSITIVE " + this);
        switch (flags) {
            // Ride review: the new screen gets the order number, and the message id is read before
            // currentMessage is cleared.
            case -4:
                if (currentMessage != null) {
                    Intent intent = new Intent(this, ReviewRideActivity.class);
                    intent.putExtra("ride_id", currentMessage.getOrderNumber());
                    intent.putExtra("ride_like", true);
                    startActivity(intent);
                    String messageId = currentMessage.getMessageId();
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            // Try again on the connection dialog is only tracked here; onConnectionChanged closes
            // a dialog that is still open when the network returns.
            case -14:
                analytics.trackPositive(getClass().getSimpleName());
                break;
            case -6:
                if (currentMessage != null) {
                    String messageId = currentMessage.getMessageId();
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            // Location switch dialog: the app flag is turned on and the checks in
            // ensureLocationEnabled run again, starting the tracker when they pass; addShownId
            // keeps this dialog from being offered again.
            case 3001:
                AppState.setLocationEnabled(true);
                if (ensureLocationEnabled()) {
                    onLocationEnabled();
                }
                AppState.addShownId(3001);
                break;
            case 3002:
                LocationSettings.openSettings(this);
                AppState.addShownId(3002);
                break;
            case 3003:
                openLocationSettings();
                AppState.addShownId(3003);
                break;
            // sendMessageStatus reads currentMessage, so it runs before the field is cleared.
            case -7:
                if (currentMessage != null) {
                    String messageId = currentMessage.getMessageId();
                    sendMessageStatus(MessageAction.ActionType.POSITIVE, currentMessage);
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                analytics.trackPositive(getClass().getSimpleName());
                break;
            // Flags without a case, such as -2, move on to the next pending message.
            default:
                processPendingMessages();
                break;
        }
    }

    @Override
    public void onNegativeClicked(int flags) {
        AppLogger.debug("com.priravik.priravik.activity", "ON NEGATIVE " + this);
        switch (flags) {
            case -4:
                if (currentMessage != null) {
                    Intent intent = new Intent(this, ReviewRideActivity.class);
                    intent.putExtra("ride_id", currentMessage.getOrderNumber());
                    intent.putExtra("ride_like", false);
                    startActivity(intent);
                    String messageId = currentMessage.getMessageId();
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            // Declining a location dialog records its id, so that dialog is not offered again.
            case 3001:
                AppState.addShownId(3001);
                break;
            case 3002:
                AppState.addShownId(3002);
                break;
            case 3003:
                AppState.addShownId(3003);
                break;
            case -6:
                if (currentMessage != null) {
                    String messageId = currentMessage.getMessageId();
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            case -7:
                if (currentMessage != null) {
                    String messageId = currentMessage.getMessageId();
                    sendMessageStatus(MessageAction.ActionType.NEGATIVE, currentMessage);
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            default:
                processPendingMessages();
                break;
        }
    }

    @Override
    public void onNeutralClicked(int flags) {
        AppLogger.debug("com.priravik.priravik.activity", "ON NEUTRAL " + this);
        switch (flags) {
            case -1:
                finish();
                break;
            case -14:
                // The dial intent needs no call permission; a missing dialer gives the error
                // snackbar, and an empty call-centre number does nothing.
                try {
                    String phone = authPresenter.getUser().getCallCentre();
                    if (!TextUtils.isEmpty(phone)) {
                        analytics.trackCall(getClass().getSimpleName());
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phone)));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    showSnack(loadingView, getString(R.string.ProgramErrorMsg));
                }
                break;
            // The neutral button on a review or acknowledgement dialog only hands the id on.
            case -4:
            case -6:
                if (currentMessage != null) {
                    String messageId = currentMessage.getMessageId();
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            case -7:
                if (currentMessage != null) {
                    String messageId = currentMessage.getMessageId();
                    sendMessageStatus(MessageAction.ActionType.NEUTRAL, currentMessage);
                    currentMessage = null;
                    cacheStorage.setDeviceToken(messageId);
                }
                break;
            default:
                processPendingMessages();
                break;
        }
    }

    @Override
    public void onCancelled(int flags) {
        AppLogger.debug("com.priravik.priravik.activity", "ON CANCEL " + this);
        // Cancel on -4, -6 and -7 dialogs would fall to the default case, but handleMessage
        // creates those dialogs as not cancelable.
        switch (flags) {
            case -14:
                analytics.trackCancel(getClass().getSimpleName());
                break;
            case -1:
                finish();
                break;
            default:
                processPendingMessages();
                break;
        }
    }

    @Override
    public void onDismissed(int flags) {
        // Only logs; follow-up actions happen in the button and cancel callbacks.
        AppLogger.debug("com.priravik.priravik.activity", "ON DISMISS " + this);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Any pending or visible no-network snackbar is cleared on each change, and a loss shows
        // it again.
        dismissSnackbars();
        if (isConnected) {
            if (soundEnabled) {
                webSocketManager.connect(null, authPresenter.getUser().getPhone(), true);
            }
            // A connection-error dialog still waiting out its 5 seconds is cancelled, and the
            // recovery is tracked.
            if (connectionErrorRunnable != null) {
                analytics.trackConnectionRestored(getClass().getSimpleName());
                handler.removeCallbacks(connectionErrorRunnable);
                connectionErrorRunnable = null;
            }
            if (isDialogWithCode(-14)) {
                hideDefaultDialog();
                analytics.trackConnectionDialogClosed(getClass().getSimpleName());
            }
        } else {
            showNoNetworkSnackbar();
            // hasPhone is fixed when the connection drops and decides whether the dialog gets a
            // call-operator button.
            final boolean hasPhone = !TextUtils.isEmpty(authPresenter.getUser().getCallCentre());
            // If the -14 dialog is already open, no new timer starts.
            if (!isDialogWithCode(-14)) {
                analytics.trackConnectionLost(getClass().getSimpleName());
                connectionErrorRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // After 5000 ms the dialog appears only if the receiver still reports no
                        // connection.
                        if (!notificationReceiver.isConnected()) {
                            showDialog(getString(R.string.Attention),
                                    getString(R.string.error_connection_message),
                                    true, getString(R.string.try_again), null,
                                    hasPhone ? getString(R.string.call_to_operator) : null,
                                    -14);
                        }
                        connectionErrorRunnable = null;
                    }

                };
                handler.postDelayed(connectionErrorRunnable, 5000L);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOpenBrowserEvent(OpenBrowserEvent event) {
        // The event is sticky, so it is removed first to stop it from being delivered again to the
        // next subscriber.
        eventBus.removeStickyEvent(event);
        openLink(event.getBanner());
    }

    protected void openLink(PromoBanner banner) {
        // isInside is passed to browseLink; a false result shows a short error snackbar.
        boolean succeed = BrowseKt.browseLink(this, banner.getUrl(), banner.isInside());
        if (!succeed) {
            showSnackWithDuration(loadingView, getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT);
        }
    }

    protected void dismissSnackbars() {
        View view = findViewById(android.R.id.content);
        // Cancels a no-network snackbar that is still inside its 1-second delay.
        view.removeCallbacks(showNoNetworkRunnable);
        // Lifts the suppression that showNoNetworkSnackbar sets.
        SnackbarUtils.setSuppressed(false);
        if (snackbar != null) {
            SnackbarUtils.dismiss(snackbar);
            snackbar = null;
        }
    }

    protected void showNoNetworkSnackbar() {
        // The runnable is built once, so later calls cancel the same instance.
        if (showNoNetworkRunnable == null) {
            showNoNetworkRunnable = new Runnable() {

                @Override
                public void run() {
                    // Only one no-network snackbar exists at a time; dismissSnackbars clears the
                    // field.
                    if (snackbar == null) {
                        // Anchors to bottom_navigation when the layout has one, otherwise to the
                        // content view.
                        View parent = findViewById(R.id.bottom_navigation);
                        if (parent == null) {
                            parent = findViewById(android.R.id.content);
                        }
                        snackbar = Snackbar.make(parent,
                                getString(R.string.no_network_connection),
                                Snackbar.LENGTH_INDEFINITE);
                        // Suppression is off only for this showStyled call and back on after it,
                        // until dismissSnackbars lifts it again.
                        SnackbarUtils.setSuppressed(false);
                        SnackbarUtils.showStyled(snackbar, null);
                        SnackbarUtils.setSuppressed(true);
                    }
                }
            };
        }
        View view = findViewById(android.R.id.content);
        view.removeCallbacks(showNoNetworkRunnable);
        // Because of the 1000 ms delay, a drop that is reversed by onConnectionChanged(true)
        // within a second never shows the snackbar.
        view.postDelayed(showNoNetworkRunnable, 1000L);
    }

    protected void hideKeyboard() {
        // The window token comes from the focused view; with no focus nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected void showKeyboard() {
        toggleKeyboard(null, 0);
    }

    /**
     * With a handler, the toggle runs after delay milliseconds; with none it runs now, as in
     * showKeyboard. It toggles, so a call while the keyboard is open may close it.
     */
    protected void toggleKeyboard(Handler handler, int delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        } else {
            runnable.run();
        }
    }

    /**
     * Hooks for subclasses; here they only log.
     */
    protected void initViews() {
        AppLogger.debug("com.priravik.priravik.activity", "INIT VIEWS " + this);
    }

    protected void display() {
        AppLogger.debug("com.priravik.priravik.activity", "DISPLAY " + this);
    }

    protected void setViewListeners() {
        AppLogger.debug("com.priravik.priravik.activity", "SET VIEWS LISTENERS " + this);
    }

    /**
     * Called first in onStop; subclasses override it to stop their work.
     */
    protected void cancelBackgroundTasks() {
        AppLogger.debug("com.priravik.priravik.activity", "CANCEL BACKGROUND TASKS");
    }

    @Override
    public void onDataChanged(ConfigResponse config) {
        // After the base class handles the new config, pending push messages are processed again.
        super.onDataChanged(config);
        processPendingMessages();
    }

    /**
     * Example: with jobTag abc, the event (x, abc) matches tag x, while (x, def) and (y, abc) do
     * not; event.first must not be null.
     */
    protected boolean matchesJobTag(StringPair event, String tag) {
        return event.first.equals(tag) && jobTag.equals(event.second);
    }

    /**
     * Turns off the web socket reconnect on screens that call setSoundEnabled(false).
     */
    private boolean soundEnabled = true;

    private boolean loadingEnabled = true;

    protected boolean ensureLocationEnabled() {
        AppLogger.error("com.priravik.priravik.activity", "ENABLED ON DEVICE " + isLocationProviderEnabled());
        // The checks run in order and stop at the first failure: permission, the app's switch in
        // AppState, then a GPS or network provider. Only when all pass does it return true;
        // otherwise a dialog or the permission request starts, and the callbacks later call
        // onLocationEnabled.
        if (!hasLocationPermission()) {
            // When the system says a rationale is due, the permission is requested directly;
            // otherwise the explanation dialog with flag 3002 appears, and its positive button
            // opens settings through LocationSettings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocationPermission();
            } else {
                showPermissionDialog();
            }
        } else if (!AppState.isLocationEnabled()) {
            showLocationOffDialog();
        } else if (!isLocationProviderEnabled()) {
            showLocationSettingsDialog();
        } else {
            return true;
        }
        return false;
    }

    protected void requestLocationPermission() {
        // onRequestPermissionsResult checks for this request code 0.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read; a denial does nothing beyond tracking.
        if (requestCode == 0 && grantResults.length > 0) {
            analytics.trackPermissionResult(permissions, grantResults, getClass().getSimpleName());
            // A grant turns the app switch on and runs the checks again, so a disabled provider
            // can still lead to the settings dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppState.setLocationEnabled(true);
                if (ensureLocationEnabled()) {
                    onLocationEnabled();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void showPermissionDialog() {
        // Shown only if never answered, not finishing, and no other fragment holds the dialog tag,
        // so it never replaces a message dialog.
        if (!AppState.getShownIds().contains(3002) && !isFinishing() && getSupportFragmentManager().findFragmentByTag("dialog") == null) {
            AlertDialogFragment dialog = createMessageDialog(null, getString(R.string.location_explanation_global), true,
                    getString(R.string.allow), getString(R.string.Cancel), null, 3002);
            try {
                dialog.show(getSupportFragmentManager(), "dialog");
            } catch (Exception ignored) {
            }
        }
    }

    protected void showLocationOffDialog() {
        // Same guards with id 3001; its positive button turns the app switch on.
        if (!AppState.getShownIds().contains(3001) && !isFinishing() && getSupportFragmentManager().findFragmentByTag("dialog") == null) {
            AlertDialogFragment dialog = createMessageDialog(null, getString(R.string.location_explanation_global), true,
                    getString(R.string.allow), getString(R.string.Cancel), null, 3001);
            try {
                dialog.show(getSupportFragmentManager(), "dialog");
            } catch (Exception ignored) {
            }
        }
    }

    protected void showLocationSettingsDialog() {
        // Same guards with id 3003; its positive button opens the system location settings.
        if (!AppState.getShownIds().contains(3003) && !isFinishing() && getSupportFragmentManager().findFragmentByTag("dialog") == null) {
            AlertDialogFragment dialog = createMessageDialog(null, getString(R.string.location_explanation_global), true,
                    getString(R.string.allow), getString(R.string.Cancel), null, 3003);
            try {
                dialog.show(getSupportFragmentManager(), "dialog");
            } catch (Exception ignored) {
            }
        }
    }

    protected boolean isLocationProviderEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            // Either the GPS or the network provider counts; without a LocationManager the answer
            // is false.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    protected boolean hasLocationPermission() {
        // Only fine location is checked, so coarse location alone counts as no permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void openLocationSettings() {
        try {
            // A failure to open the settings screen is ignored.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception ignored) {
        }
    }

    protected void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    protected void setToolbarStyled(boolean styled) {
        toolbarStyled = styled;
    }

    /**
     * Screens without a loading overlay call setLoadingEnabled(false); showLoading then leaves
     * their dialogs alone.
     */
    protected void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    protected void onLocationEnabled() {
        AppLogger.debug("com.priravik.priravik.activity", "ON LOCATION ENABLED" + this);
        // The LocationTracker singleton gets the application context, not this activity.
        AppState.setLocationEnabled(true);
        LocationTracker.getInstance(getApplicationContext()).start();
    }

    /**
     * True only when an attached AlertDialogFragment under the dialog tag, not being removed,
     * reports a getListenerId equal to code; onConnectionChanged checks -14 with it.
     */
    protected boolean isDialogWithCode(int code) {
        try {
            DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog != null && dialog.isAdded() && !dialog.isDetached() && !dialog.isRemoving() && dialog instanceof AlertDialogFragment) {
                return ((AlertDialogFragment) dialog).getListenerId() == code;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A fragment under the tag that is not a DialogFragment gives false here, through the caught
     * ClassCastException.
     */
    protected boolean isDialogShowing(String tag) {
        try {
            DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.isAdded() && !dialog.isDetached() && !dialog.isRemoving();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Adds the dialog only if it is not yet added and the tag is free, so a second call with the
     * same tag does nothing; the transaction runs at once, and errors such as state loss are
     * ignored.
     */
    protected void showDialogFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        if (!isFinishing() && manager != null && dialog != null) {
            try {
                if (!dialog.isAdded() && manager.findFragmentByTag(tag) == null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(dialog, tag);
                    transaction.commit();
                    manager.executePendingTransactions();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
