/*
 * Adds to a fragment base a chain of location checks, single-slot dialog and snackbar helpers, and
 * a per-instance job tag. checkLocationPermission tests, in order, the fine location runtime
 * permission, the app's own AppState flag and the device's GPS or network provider. It stops at
 * the first check that fails, either requesting the permission or showing one of three dialogs
 * with ids 3001, 3002 and 3003. Button clicks on those dialogs come back through the
 * AlertDialogFragment.Callbacks methods, which record the id in AppState so the dialog is not
 * offered again and may re-run the chain. When every check passes, onLocationEnabled starts
 * LocationTracker; all dialogs share the fragment manager tag "fragment_dialog".
 */
package com.priravik.priravik.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.priravik.priravik.events.StringPair;
import com.priravik.priravik.feature.analytics.BaseFragmentAnalytics;
import com.priravik.priravik.feature.injection.BaseViewFragment;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LocationSettings;
import com.xantaxi.android.R;

import java.util.UUID;

import ru.priravik.tools.AppLogger;
import ru.priravik.tools.SnackbarUtils;
import ru.priravik.tools.location.LocationTracker;

/**
 * Базовый класс для фрагментов, требующих доступ к местоположению
 * Содержит реализацию обработки разрешений и подсказки включения местоположения устройства
 */
public abstract class BaseLocationFragment extends BaseViewFragment
        implements AlertDialogFragment.Callbacks {

    /**
     * The one snackbar this fragment shows at a time; showSnackbar dismisses it before making a
     * new one, and dismissSnackbar sets it back to null.
     */
    private Snackbar snackbar;

    /**
     * Receives location permission results in onRequestPermissionsResult, which uses it without a
     * null check, so it must be set (for example through FragmentPermissionInjector) before a
     * permission request completes.
     */
    public BaseFragmentAnalytics permissionHandler;
    /**
     * Random UUID made on first creation and kept across recreation under the "job_tag" key of the
     * saved state, so jobs started before a rotation can still be matched by matchesJobTag
     * afterwards.
     */
    protected String jobTag;

    /**
     * Empty hooks for subclasses to override; the base versions only log.
     */
    protected void initViews() {
        AppLogger.debug("com.priravik.priravik.fragments", "INIT VIEWS " + this);
    }

    protected void setViewListeners() {
        AppLogger.debug("com.priravik.priravik.fragments", "SET VIEWS LISTENERS " + this);
    }

    protected void displayContent() {
        AppLogger.debug("com.priravik.priravik.fragments", "DISPLAY " + this);
    }

    /**
     * Called from onStop before the base class handles the stop, so an override stops its work
     * each time the fragment leaves the screen.
     */
    protected void cancelBackgroundTasks() {
        AppLogger.debug("com.priravik.priravik.fragments", "CANCEL BACKGROUND TASKS " + this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("com.priravik.priravik.fragments", "ON ATTACH FRAGMENT " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the listener held by the base class, when one is set, that this fragment has left
        // its activity.
        if (fragmentListener != null)
            fragmentListener.onDetached(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh fragment, so a new tag is made; otherwise the tag written in
        // onSaveInstanceState is reused.
        if (savedInstanceState == null) {
            jobTag = UUID.randomUUID().toString();
        } else {
            jobTag = savedInstanceState.getString("job_tag");
        }
        AppLogger.debug("com.priravik.priravik.fragments", "ON CREATE FRAGMENT " + this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.debug("com.priravik.priravik.fragments", "ON CREATE VIEW FRAGMENT " + this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.debug("com.priravik.priravik.fragments", "ON START FRAGMENT " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("com.priravik.priravik.fragments", "ON RESUME FRAGMENT " + this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debug("com.priravik.priravik.fragments", "ON ACTIVITY CREATED " + this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("job_tag", jobTag);
        AppLogger.debug("com.priravik.priravik.fragments", "ON SAVE INSTANCE STATE FRAGMENT " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug("com.priravik.priravik.fragments", "ON PAUSE FRAGMENT " + this);
    }

    @Override
    public void onStop() {
        cancelBackgroundTasks();
        super.onStop();
        AppLogger.debug("com.priravik.priravik.fragments", "ON STOP FRAGMENT " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.debug("com.priravik.priravik.fragments", "ON DESTROY VIEW FRAGMENT " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug("com.priravik.priravik.fragments", "ON DESTROY FRAGMENT " + this);
    }

    protected void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    protected void hideDialog() {
        AppLogger.debug("com.priravik.priravik.fragments", "HIDE DIALOG");
        // Finds whatever dialog is currently shown under the shared tag, no matter which method
        // showed it.
        androidx.fragment.app.DialogFragment previous = (androidx.fragment.app.DialogFragment) getFragmentManager()
                .findFragmentByTag("fragment_dialog");

        // dismissAllowingStateLoss also works after the state has been saved, where a plain
        // dismiss would throw.
        if (previous != null)
            previous.dismissAllowingStateLoss();
    }

    protected void dismissSnackbar() {
        SnackbarUtils.dismiss(snackbar);
        snackbar = null;
    }

    /**
     * Each button resource id of 0 becomes a null label, so the dialog gets no button there; the
     * title must be a real resource. Example: (R.string.allow, R.string.Cancel, 0) gives a dialog
     * with two buttons.
     */
    protected AlertDialogFragment createDialogFromRes(int title, boolean cancelable,
                                                      int button1, int button2, int button3, int id) {
        return createDialog(getString(title), cancelable,
                button1 != 0 ? getString(button1) : null,
                button2 != 0 ? getString(button2) : null,
                button3 != 0 ? getString(button3) : null,
                id);
    }

    protected AlertDialogFragment createDialog(String title, boolean cancelable,
                                               String button1, String button2, String button3, int id) {

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(button1, button2, button3, null, title, cancelable, id);
        // Makes this fragment, which implements AlertDialogFragment.Callbacks, the dialog's target
        // fragment with request code 0.
        alertDialogFragment.setTargetFragment(BaseLocationFragment.this, 0);

        return alertDialogFragment;
    }

    /**
     * Maps resource ids to strings the same way as createDialogFromRes, then shows the dialog
     * through showDialog.
     */
    protected void showDialogFromRes(int title, boolean cancelable,
                                     int button1, int button2, int button3, int id) {
        showDialog(getString(title), cancelable,
                button1 != 0 ? getString(button1) : null,
                button2 != 0 ? getString(button2) : null,
                button3 != 0 ? getString(button3) : null,
                id);
    }

    protected void showDialog(String title, boolean cancelable,
                              String button1, String button2, String button3, int id) {

        // Nothing is shown when there is no activity or it is finishing, since the dialog would
        // have no live window to attach to.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Removes any dialog under the shared tag first, so the new one replaces it instead of
        // stacking; unlike the show*Rationale methods, this always shows.
        hideDialog();
        androidx.fragment.app.DialogFragment newFragment = createDialog(title, cancelable, button1, button2, button3, id);
        newFragment.show(getFragmentManager(), "fragment_dialog");
    }

    protected void showSnackbar(View contentView, String message, int length) {
        // The old snackbar is dismissed even when the message is empty, so an empty or null
        // message just clears the current one.
        dismissSnackbar();

        if (TextUtils.isEmpty(message)) return;

        Snackbar snackbar = Snackbar.make(contentView, message, length);
        setSnackbar(snackbar);
        SnackbarUtils.showStyled(snackbar, null);
    }

    protected void hideKeyboard(View v) {
        // Returns without doing anything when there is no view or no activity; the view only
        // supplies the window token.
        if (v == null || getActivity() == null) return;

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Handles the first button of the three location dialogs by id. 3001 turns on the app location
     * flag and re-runs the checks, starting tracking if all pass; 3002 calls
     * LocationSettings.openSettings; 3003 opens the system location source settings. Each branch
     * records its id, so the matching show method won't offer that dialog again, and any other id
     * is ignored.
     */
    @Override
    public void onPositiveClicked(int id) {
        switch (id) {
            case 3001:
                AppState.setLocationEnabled(true);

                // With the flag now on, the chain goes on to the provider check and may show
                // another dialog instead of returning true.
                if (checkLocationPermission())
                    onLocationEnabled();

                AppState.addShownId(3001);
                break;

            case 3002:
                LocationSettings.openSettings(getActivity());
                AppState.addShownId(3002);
                break;

            case 3003:
                AppState.addShownId(3003);
                openLocationSettings();
                break;
        }
    }

    @Override
    public void onNegativeClicked(int id) {
        AppLogger.debug("com.priravik.priravik.fragments", "ON NEGATIVE " + this);
        switch (id) {
            case 3001:
                AppState.addShownId(3001);
                break;

            case 3002:
                AppState.addShownId(3002);
                break;

            case 3003:
                AppState.addShownId(3003);
                break;
        }
    }

    @Override
    public void onNeutralClicked(int id) {
        AppLogger.debug("com.priravik.priravik.fragments", "ON NEUTRAL " + this);
    }

    @Override
    public void onCancelled(int id) {
        AppLogger.debug("com.priravik.priravik.fragments", "ON CANCEL " + this);
    }

    @Override
    public void onDismissed(int id) {
        AppLogger.debug("com.priravik.priravik.fragments", "ON DISMISS " + this);
    }

    /**
     * True only when the event's first value is jobName and its second is this fragment's jobTag,
     * which onCreate always sets. Example: with jobTag "abc", the event ("x","abc") matches
     * jobName "x" and ("x","def") doesn't.
     */
    protected boolean matchesJobTag(StringPair event, String jobName) {
        return event.first.equals(jobName) && jobTag.equals(event.second);
    }

    /**
     * Checks the permission, the app setting and the device providers;
     * shows the matching dialog when one of them is missing.
     */
    protected boolean checkLocationPermission() {
        AppLogger.info("com.priravik.priravik.fragments", "ENABLED ON DEVICE " + isLocationEnabled());
        if (!hasLocationPermission()) {
            // When the system says a rationale should be shown, the permission is requested again
            // directly; otherwise the 3002 explanation dialog is shown instead of the system
            // prompt.
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocationPermission();
            } else {
                showLocationRationale();
            }
        } else if (!AppState.isLocationEnabled()) {
            showPrefsLocationRationale();
        } else if (!isLocationEnabled()) {
            showGpsDisabledWarning();
        } else {
            return true;
        }
        return false;
    }
    /**
     * Requests the fine location permission.
     */
    protected void requestLocationPermission() {
        // Request code 0 is the one onRequestPermissionsResult checks. The request is made on the
        // activity, so the activity must forward the result for this fragment to receive it.
        androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled, and an empty result array is ignored.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                permissionHandler.trackLocationPermission(
                        permissions,
                        grantResults,
                        this.getClass().getSimpleName());
                // Only the first result is checked because only one permission is requested. After
                // a grant the app flag is set and the whole chain re-run, so a disabled provider
                // still leads to dialog 3003.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppState.setLocationEnabled(true);

                    if (checkLocationPermission()) {
                        onLocationEnabled();
                    }
                }
            }
        }
    }

    protected void showLocationRationale() {
        // Shows only if id 3002 was never recorded by a button click, the activity is alive and no
        // dialog holds the shared tag; an open dialog is never replaced.
        if (!AppState.getShownIds().contains(3002)) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (getFragmentManager().findFragmentByTag("fragment_dialog") == null) {
                AlertDialogFragment f = createDialogFromRes(R.string.location_explanation_global,
                        true, R.string.allow, R.string.Cancel, 0, 3002);
                f.show(getFragmentManager(), "fragment_dialog");
            }
        }
    }

    protected void showPrefsLocationRationale() {
        // Same gating as showLocationRationale, but for id 3001 with the explanation about the app
        // setting.
        if (!AppState.getShownIds().contains(3001)) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (getFragmentManager().findFragmentByTag("fragment_dialog") == null) {
                AlertDialogFragment f = createDialogFromRes(R.string.location_explanation_prefs,
                        true, R.string.allow, R.string.Cancel, 0, 3001);
                f.show(getFragmentManager(), "fragment_dialog");
            }
        }
    }

    protected void showGpsDisabledWarning() {
        // Same gating again, for id 3003; its first button leads to the system location settings.
        if (!AppState.getShownIds().contains(3003)) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (getFragmentManager().findFragmentByTag("fragment_dialog") == null) {
                AlertDialogFragment f = createDialogFromRes(R.string.gps_disabled_warning, true,
                        R.string.turn_on, R.string.Cancel, 0, 3003);
                f.show(getFragmentManager(), "fragment_dialog");
            }
        }
    }

    /**
     * True if either the GPS or the network provider is on. getActivity() must be non-null.
     */
    protected boolean isLocationEnabled() {
        // One provider is enough: GPS off with network on gives true.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    protected boolean hasLocationPermission() {
        // Only fine location counts; a grant of coarse location alone gives false.
        return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void openLocationSettings() {
        // startActivity throws when no activity handles the intent; that failure is caught and
        // only printed.
        try {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the app flag again so every path that reaches here leaves it on, then starts the
     * LocationTracker instance obtained for this fragment's context.
     */
    protected void onLocationEnabled() {
        AppLogger.debug("com.priravik.priravik.fragments", "ON LOCATION ENABLED" + this);
        AppState.setLocationEnabled(true);
        LocationTracker.getInstance(getContext()).start();
    }
}
