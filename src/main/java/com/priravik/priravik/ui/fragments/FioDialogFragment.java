/*
 * Shows an alert dialog with three text fields for name, surname and patronymic, prefilled from
 * its options, and reports the entered values through Callbacks. newInstance packs every option
 * into the arguments Bundle, and onCreate reads them back from it or, after recreation, from the
 * state onSaveInstanceState wrote under the same keys. onCreateDialog builds the view and buttons,
 * then attaches click handlers in an OnShowListener because the AlertDialog buttons can only be
 * fetched once it is shown. The positive button validates through applyDialogStyle, which also
 * copies the typed text into the fields that onConfirmed receives.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.priravik.typeface.DialogUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

public class FioDialogFragment extends BaseDialogFragment {

    /**
     * Click receivers; because the buttons get their own click listeners, a click does not close
     * the dialog by itself, so while callbacks is set, dismissing is left to the receiver.
     */
    public interface Callbacks {
        void onNegativeClicked();
        void onConfirmed(String name, String surname, String patronymic);
        void onNeutralClicked();
    }

    private EditText nameEdit;
    private EditText surnameEdit;
    private EditText patronymicEdit;
    /**
     * When true the patronymic field is hidden, but its text, prefilled if patronymic was given,
     * is still read and passed to onConfirmed.
     */
    private boolean hidePatronymic;
    private String name;
    private String surname;
    private String patronymic;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private String message;
    private boolean cancelable;
    /**
     * Not part of the saved state: after recreation it is null until setCallbacks is called again,
     * and every button then simply dismisses the dialog.
     */
    private Callbacks callbacks;

    /**
     * Null or empty strings are allowed; onCreateDialog skips each such option, so passing null
     * for neutral leaves the neutral button out, and abuse becomes the negative button's text.
     */
    public static FioDialogFragment newInstance(
            final String name,
            final String surname,
            final String patronymic,
            boolean hidePatronymic,
            final String positive,
            final String abuse,
            final String neutral,
            final String message,
            final boolean cancelable) {

        final Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_SURNAME, surname);
        args.putString(ARG_PATRONYMIC, patronymic);
        args.putBoolean(ARG_HIDE_PATRONYMIC, hidePatronymic);
        args.putString(ARG_POSITIVE_BUTTON, positive);
        args.putString(ARG_NEGATIVE_BUTTON, abuse);
        args.putString(ARG_NEUTRAL_BUTTON, neutral);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_IS_CANCELABLE, cancelable);

        final FioDialogFragment dialogFragment = new FioDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    private static final String ARG_NAME = "EXTRA_NAME";
    private static final String ARG_SURNAME = "EXTRA_SURNAME";
    private static final String ARG_PATRONYMIC = "EXTRA_PATRONYMIC";
    private static final String ARG_HIDE_PATRONYMIC = "EXTRA_HIDE_PATRONYMIC";
    private static final String ARG_MESSAGE = "EXTRA_MESSAGE";
    private static final String ARG_POSITIVE_BUTTON = "EXTRA_POSITIVE_BUTTON";
    private static final String ARG_NEGATIVE_BUTTON = "EXTRA_NEGATIVE_BUTTON";
    private static final String ARG_NEUTRAL_BUTTON = "EXTRA_NEUTRAL_BUTTON";
    private static final String ARG_IS_CANCELABLE = "EXTRA_IS_CANCELABLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        // Saved state wins over the arguments because it carries the field values as last copied
        // by applyDialogStyle, not just the initial ones.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }

        name = args.getString(ARG_NAME);
        surname = args.getString(ARG_SURNAME);
        patronymic = args.getString(ARG_PATRONYMIC);
        hidePatronymic = args.getBoolean(ARG_HIDE_PATRONYMIC);
        positiveText = args.getString(ARG_POSITIVE_BUTTON);
        negativeText = args.getString(ARG_NEGATIVE_BUTTON);
        neutralText = args.getString(ARG_NEUTRAL_BUTTON);
        message = args.getString(ARG_MESSAGE);
        // Defaults to true if the key is missing, so a Bundle without it leaves the dialog
        // cancelable.
        cancelable = args.getBoolean(ARG_IS_CANCELABLE, true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(ARG_NAME, name);
        savedInstanceState.putString(ARG_SURNAME, surname);
        savedInstanceState.putString(ARG_PATRONYMIC, patronymic);
        savedInstanceState.putBoolean(ARG_HIDE_PATRONYMIC, hidePatronymic);
        savedInstanceState.putString(ARG_POSITIVE_BUTTON, positiveText);
        savedInstanceState.putString(ARG_NEGATIVE_BUTTON, negativeText);
        savedInstanceState.putString(ARG_NEUTRAL_BUTTON, neutralText);
        savedInstanceState.putString(ARG_MESSAGE, message);
        savedInstanceState.putBoolean(ARG_IS_CANCELABLE, cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PriravikDialogTheme);
        View dialogContentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fio, null, false);

        // These references are kept in fields so applyDialogStyle can read the text when the
        // positive button is clicked.
        nameEdit = (EditText) dialogContentView.findViewById(R.id.name_editText);
        surnameEdit = (EditText) dialogContentView.findViewById(R.id.surname_editText);
        patronymicEdit = (EditText) dialogContentView.findViewById(R.id.patronymic_editText);

        FontManager.applyFontRecursive(new View[]{nameEdit, surnameEdit, patronymicEdit});
        ((TextInputLayout) dialogContentView.findViewById(R.id.name_layout)).setTypeface(FontManager.regularTypeface);
        ((TextInputLayout) dialogContentView.findViewById(R.id.surname_layout)).setTypeface(FontManager.regularTypeface);
        ((TextInputLayout) dialogContentView.findViewById(R.id.patronymic_layout)).setTypeface(FontManager.regularTypeface);

        // GONE rather than INVISIBLE, so the hidden field takes up no space in the layout.
        dialogContentView.findViewById(R.id.patronymic_layout).setVisibility(hidePatronymic ? View.GONE : View.VISIBLE);

        builder.setView(dialogContentView);

        // Hint animation is turned off before the text is set so the floating hint starts raised
        // instead of animating; the cursor goes to the end, e.g. setSelection(4) for a 4-character
        // name.
        if (!TextUtils.isEmpty(name)) {
            ((TextInputLayout) dialogContentView.findViewById(R.id.name_layout)).setHintAnimationEnabled(false);
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }

        if (!TextUtils.isEmpty(surname)) {
            ((TextInputLayout) dialogContentView.findViewById(R.id.surname_layout)).setHintAnimationEnabled(false);
            surnameEdit.setText(surname);
            surnameEdit.setSelection(surname.length());
        }

        if (!TextUtils.isEmpty(patronymic)) {
            ((TextInputLayout) dialogContentView.findViewById(R.id.patronymic_layout)).setHintAnimationEnabled(false);
            patronymicEdit.setText(patronymic);
            patronymicEdit.setSelection(patronymic.length());
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            // A null listener here only makes the button appear; the real handler is attached in
            // onShow so clicks can keep the dialog open.
            builder.setPositiveButton(positiveText, null);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, null);
        }

        // Unlike InputDialogFragment, cancelability is set on the builder and the fragment here.
        builder.setCancelable(cancelable);
        // Also set on the fragment, whose own cancelable flag governs back-press and outside-touch
        // cancelling of the dialog it shows.
        setCancelable(cancelable);

        final Dialog dialog = builder.create();
        // Buttons are fetched on show because AlertDialog creates them only then; getButton
        // returns null for any button whose text was empty and so never added.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AlertDialog alertDialog = (AlertDialog) dialogInterface;
                final Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On failed validation the error is shown on the field and nothing
                            // else happens, so the dialog stays open for correction.
                            if (applyDialogStyle()) {
                                if (callbacks != null) {
                                    // Passes the values applyDialogStyle just read; the dialog is
                                    // not dismissed here.
                                    callbacks.onConfirmed(name, surname, patronymic);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }

                Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callbacks != null) {
                                callbacks.onNegativeClicked();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null) {
                    neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callbacks != null) {
                                callbacks.onNeutralClicked();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // Applied after create, once the dialog object exists.
        DialogUtils.applyFonts(dialog);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also calls dismissAllowingStateLoss() on the fragment; no callback is told
        // about the cancel.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only delegates; unlike InputDialogFragment, no callback is told about dismissal.
        super.onDismiss(dialog);
    }

    // Reads the entered values and checks that name and surname are filled in
    private boolean applyDialogStyle() {
        // The fields are overwritten before the checks, so even a rejected attempt updates what
        // onSaveInstanceState saves and what a later onConfirmed sends.
        name = nameEdit.getText().toString();
        surname = surnameEdit.getText().toString();
        patronymic = patronymicEdit.getText().toString();

        // Name is checked before surname, so when both are empty only the name field gets the
        // error and the focus.
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.field_empty));
            nameEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(surname)) {
            surnameEdit.setError(getString(R.string.field_empty));
            surnameEdit.requestFocus();
            return false;
        }

        return true;
    }
}
