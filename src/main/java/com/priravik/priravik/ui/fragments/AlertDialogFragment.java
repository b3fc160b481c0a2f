/*
 * Shows a themed alert dialog whose title, message, up to three buttons and cancelability come
 * from arguments, and reports each button press, cancel and dismiss to a Callbacks host along with
 * the caller's listenerId. newInstance packs the values into arguments, onCreate reads them back
 * from the arguments on first creation or from the saved state after recreation, and
 * onSaveInstanceState writes them under the same keys. onCreateDialog builds the dialog from those
 * fields, and onStart restyles it once it is shown. A cancel reports onCancelled and then
 * onDismissed, because the framework dismisses a cancelled dialog.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.priravik.priravik.typeface.DialogUtils;
import com.xantaxi.android.R;

public class AlertDialogFragment extends BaseDialogFragment {

    private CharSequence title;
    private CharSequence message;

    private Callbacks callbacks;

    /**
     * Passed back unchanged in every callback, so a host that shows several dialogs can tell which
     * one answered.
     */
    private int listenerId;
    private String positiveText;
    private String negativeText;
    private String neutralText;

    private boolean cancelable;

    /**
     * Every value goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment. A null or empty button text later leaves that button out.
     */
    public static AlertDialogFragment newInstance(String positiveText, String negativeText, String neutralText, CharSequence title, CharSequence message, boolean cancelable, int listenerId) {
        Bundle args = new Bundle();
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        args.putString("neutral", neutralText);
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        args.putBoolean("cancelable", cancelable);
        args.putInt("listener_id", listenerId);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment takes precedence over the activity. Attach fails when neither
        // implements Callbacks, so callbacks is never null afterwards.
        if (getTargetFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getTargetFragment();
        } else if (context instanceof Callbacks) {
            callbacks = (AlertDialogFragment.Callbacks) context;
        } else {
            throw new IllegalArgumentException("must implement AlertDialogFragment.Callbacks interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved bundle is read instead of the arguments. Both use the same
        // keys, and a missing key gives null texts, false and 0.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        title = bundle.getCharSequence("title");
        message = bundle.getCharSequence("message");
        positiveText = bundle.getString("positive");
        negativeText = bundle.getString("negative");
        neutralText = bundle.getString("neutral");
        cancelable = bundle.getBoolean("cancelable");
        listenerId = bundle.getInt("listener_id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", title);
        outState.putCharSequence("message", message);
        outState.putString("positive", positiveText);
        outState.putString("negative", negativeText);
        outState.putString("neutral", neutralText);
        outState.putBoolean("cancelable", cancelable);
        outState.putInt("listener_id", listenerId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PriravikDialogTheme);

        if (!TextUtils.isEmpty(title)) builder.setTitle(title);

        if (!TextUtils.isEmpty(message)) builder.setMessage(message);

        // A button is added only when its text is non-empty, so passing null as neutralText gives
        // a two-button dialog. Clicking any button also dismisses the dialog, so the host then
        // receives onDismissed with the same id.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    callbacks.onPositiveClicked(listenerId);
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    callbacks.onNegativeClicked(listenerId);
                }
            });
        }

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    callbacks.onNeutralClicked(listenerId);
                }
            });
        }

        // This is DialogFragment's setCancelable. When it is false, the back press and touches
        // outside the dialog no longer close it.
        setCancelable(cancelable);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the base class's own font pass in super.onStart and applies the helper's
        // fonts to the dialog now shown.
        DialogUtils.applyFonts(getDialog());
        DialogUtils.applyMessageFont(getDialog());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reported before onDismissed, which follows for the same cancel.
        callbacks.onCancelled(listenerId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callbacks.onDismissed(listenerId);
    }

    /**
     * Lets code that holds the fragment match it to the id it was created with.
     */
    public int getListenerId() {
        return listenerId;
    }

    //region Callbacks

    public interface Callbacks {
        void onDismissed(int listenerId);

        void onPositiveClicked(int listenerId);

        void onNegativeClicked(int listenerId);

        void onNeutralClicked(int listenerId);

        void onCancelled(int listenerId);
    }

    //endregion
}
