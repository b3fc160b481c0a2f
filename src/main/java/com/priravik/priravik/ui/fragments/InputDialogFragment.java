/*
 * Shows an alert dialog with one text field and up to three buttons, and reports every click,
 * cancel and dismiss to a Callbacks receiver along with the listenerId given at creation, so one
 * receiver can tell several dialogs apart. onAttach finds that receiver on the target fragment or
 * the host context. The options travel through the arguments Bundle and are saved and restored
 * under the same string keys in onSaveInstanceState and onCreate. onCreateDialog builds the dialog
 * and attaches button handlers in an OnShowListener; the positive handler checks the text against
 * bit flags in checkText before reporting it.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.priravik.priravik.typeface.DialogUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

public class InputDialogFragment extends BaseDialogFragment {

    /**
     * Button handlers never dismiss the dialog themselves; the receiver decides. A cancel is
     * reported through onCancelled and, as the dialog then closes, also through onDismissed.
     */
    public interface Callbacks {
        void onNeutralClicked(InputDialogFragment dialog, int listenerId);
        void onPositiveClicked(InputDialogFragment dialog, int listenerId, String value);
        void onNegativeClicked(InputDialogFragment dialog, int listenerId, String value);
        void onDismissed(int listenerId);
        void onCancelled(int listenerId);
    }

    /**
     * inputType -1 keeps the layout's own input type; checkText is a bit set where 0x10000000
     * demands non-empty text and 0x1000000 demands an e-mail address, so 0x11000000 requires a
     * non-empty valid address.
     */
    public static InputDialogFragment newInstance(String hint, String input, int inputType, String positive, String negative, String neutral, String message, boolean cancelable, int checkText, int listenerId) {
        Bundle args = new Bundle();
        args.putString("text_hint", hint);
        args.putString("input", input);
        args.putInt("text_input_type", inputType);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putString("neutral", neutral);
        args.putString("message", message);
        args.putBoolean("cancelable", cancelable);
        args.putInt("check_text", checkText);
        args.putInt("listener_id", listenerId);
        InputDialogFragment f = new InputDialogFragment();
        f.setArguments(args);
        return f;
    }

    private Callbacks callbacks;
    private String hint;
    private String input;
    private int inputType;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private String message;
    private boolean cancelable;
    private int checkText;
    private int listenerId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Callbacks are looked up on the target fragment first, then on the hosting context;
        // without either the dialog cannot report clicks, so attaching fails fast.
        if (getTargetFragment() instanceof Callbacks) {
            callbacks = (Callbacks)getTargetFragment();
        } else if (context instanceof Callbacks) {
            callbacks = (Callbacks)context;
        } else {
            throw new IllegalArgumentException("must implement Callbacks interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        // Saved state takes precedence over the arguments; both use the same keys.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }

        hint = args.getString("text_hint");
        input = args.getString("input");
        inputType = args.getInt("text_input_type");
        message = args.getString("message");
        positiveText = args.getString("positive");
        negativeText = args.getString("negative");
        neutralText = args.getString("neutral");
        // Unlike FioDialogFragment, a missing key reads as false here.
        cancelable = args.getBoolean("cancelable");
        checkText = args.getInt("check_text");
        listenerId = args.getInt("listener_id");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("text_hint", hint);
        savedInstanceState.putString("input", input);
        savedInstanceState.putInt("text_input_type", inputType);
        savedInstanceState.putString("message", message);
        savedInstanceState.putString("positive", positiveText);
        savedInstanceState.putString("negative", negativeText);
        savedInstanceState.putString("neutral", neutralText);
        savedInstanceState.putBoolean("cancelable", cancelable);
        savedInstanceState.putInt("check_text", checkText);
        savedInstanceState.putInt("listener_id", listenerId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PriravikDialogTheme);

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit, null);

        final EditText editText = (EditText)dialogView.findViewById(R.id.text);
        FontManager.applyRegularViews(editText);
        // flag 0x1000000: the text must be an e-mail address
        if ((checkText & 0x1000000) == 0x1000000) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        builder.setView(dialogView);

        // A prefilled input wins over the hint; the hint is only set when there is no starting
        // text.
        if (!TextUtils.isEmpty(input)) {
            editText.setText(input);
            editText.setSelection(input.length());
        } else if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        // Applied after the e-mail input type, so it overrides it: with the e-mail flag and
        // TYPE_CLASS_NUMBER the keyboard is numeric while the e-mail check still runs on click.
        if (inputType != -1) {
            editText.setInputType(inputType);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, null);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, null);
        }

        // Set only on the fragment, unlike FioDialogFragment, which also sets it on the builder.
        setCancelable(cancelable);

        final Dialog dialog = builder.create();
        // Handlers are attached on show because getButton returns the buttons only then, and null
        // for any button left out for empty text.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AlertDialog alertDialog = (AlertDialog)dialogInterface;
                final Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String text = editText.getText().toString();
                            boolean emptyText = TextUtils.isEmpty(text);

                            // flag 0x10000000: the text must not be empty
                            if (((checkText & 0x10000000) != 0 && emptyText)) {
                                // The error stays on the field and the return keeps the dialog
                                // open.
                                editText.setError(getString(R.string.error));
                                return;
                            }
                            // The address check runs only on non-empty text, so with 0x1000000
                            // alone an empty field passes and onPositiveClicked receives "".
                            if (((checkText & 0x1000000) != 0 && !emptyText &&
                                    !Patterns.EMAIL_ADDRESS.matcher(text).matches())) {
                                editText.setError(getString(R.string.error_email));
                                return;
                            }
                            // callbacks is non-null here because onAttach throws when no receiver
                            // is found.
                            callbacks.onPositiveClicked(InputDialogFragment.this, listenerId, text);
                        }
                    });
                }

                final Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null) {
                    neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callbacks.onNeutralClicked(InputDialogFragment.this, listenerId);
                        }
                    });
                }

                final Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the current text without running the checks that guard the
                            // positive button.
                            callbacks.onNegativeClicked(InputDialogFragment.this, listenerId, editText.getText().toString());
                        }
                    });
                }
            }
        });
        // Asks for the soft keyboard to be shown as soon as the dialog window appears, so typing
        // can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        DialogUtils.applyFonts(dialog);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reports the cancel with this dialog's listenerId so the receiver knows which dialog it
        // was.
        callbacks.onCancelled(listenerId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every close, including after a cancel, so a receiver may get both onCancelled
        // and onDismissed.
        callbacks.onDismissed(listenerId);
    }
}
