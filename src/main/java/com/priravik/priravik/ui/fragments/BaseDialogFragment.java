/*
 * Base for the app's dialog fragments. It fills the analytics and auth fields from the application
 * component in onCreate, logs each lifecycle step with the fragment's identity, and sets the app
 * fonts on the standard alert views the first time the dialog is started. Subclasses that override
 * lifecycle methods call super, so injection happens before their own onCreate code and styling
 * runs at the start of their onStart. showFragment adds the fragment through a transaction of its
 * own.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.analytics.core.IAnalytics;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.AppLogger;

import javax.inject.Inject;

public class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * Both fields are null until onCreate injects them, so subclasses can use them only from
     * onCreate onward.
     */
    @Inject
    protected IAnalytics featureStore;
    @Inject
    protected AuthInteractor preferences;

    /**
     * Reset in onCreate, so a recreated instance styles its new dialog again. It is set only after
     * a dialog was found.
     */
    private boolean stylesApplied;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug((Object) null, "ON ATTACH FRAGMENT " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PriravikApplication.getAppComponent().inject(this);
        stylesApplied = false;
        AppLogger.debug((Object) null, "ON CREATE FRAGMENT " + this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.debug((Object) null, "ON CREATE VIEW FRAGMENT " + this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDialogStyle();
        AppLogger.debug((Object) null, "ON START FRAGMENT " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug((Object) null, "ON RESUME FRAGMENT " + this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLogger.debug((Object) null, "ON SAVE INSTANCE STATE FRAGMENT " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug((Object) null, "ON PAUSE FRAGMENT " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug((Object) null, "ON STOP FRAGMENT " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.debug((Object) null, "ON DESTROY VIEW FRAGMENT " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug((Object) null, "ON DESTROY FRAGMENT " + this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AppLogger.debug((Object) null, "ON CANCEL " + this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLogger.debug((Object) null, "ON DISMISS " + this);
    }

    /**
     * Adds the fragment without a container, so it shows as a dialog under the tag. commit throws
     * once the host's state is saved, so call this before that point.
     */
    public void showFragment(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commit();
    }

    /**
     * Called from onStart. Looks up the views in the shown dialog: button1, button2 and button3
     * are the positive, negative and neutral buttons. The title gets the bold font and the other
     * views get the regular one.
     */
    private void applyDialogStyle() {
        if (stylesApplied) {
            return;
        }

        Dialog dialog = getDialog();
        // No dialog exists when the fragment is not showing one. The flag then stays false, so the
        // next start tries again.
        if (dialog == null) {
            return;
        }

        FontManager.applyBoldViews((TextView) dialog.findViewById(R.id.alertTitle));
        FontManager.applyRegularViews(
                (TextView) dialog.findViewById(android.R.id.message),
                (Button) dialog.findViewById(android.R.id.button1),
                (Button) dialog.findViewById(android.R.id.button2),
                (Button) dialog.findViewById(android.R.id.button3),
                (Button) dialog.findViewById(android.R.id.closeButton)
        );

        stylesApplied = true;
    }
}
