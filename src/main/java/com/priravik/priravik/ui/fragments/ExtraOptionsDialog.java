/*
 * Shows a themed alert dialog with an optional title and message, one row per service option and
 * up to three buttons, and reports button presses, cancel and dismiss to a receiver through
 * Callbacks, each tagged with the listener id. Settings enter through the arguments bundle built
 * by newInstance, are read back in onCreate (from saved state when there is any) and are written
 * again in onSaveInstanceState under the same keys. The option rows are built by
 * ExtraOptionsHelper with this dialog as its change callback, so values reported to
 * onOptionChanged are written into the dialog's own option list, which the receiver reads through
 * getOptions. onAttach must find a Callbacks receiver before any handler here runs.
 */
package com.priravik.priravik.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.ui.utils.ExtraOptionsHelper;
import com.priravik.priravik.typeface.DialogUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExtraOptionsDialog extends BaseDialogFragment implements ExtraOptionsHelper.OnOptionChangedCallBack {

    /**
     * Implemented by the target fragment or by the host context. Each method receives the
     * listenerId given to newInstance, so one receiver can tell several of these dialogs apart.
     */
    public interface Callbacks {
        /**
         * positive {@link DialogInterface} button clicked.
         *
         * @param listenerId must uniquely identify the listeners that should be called
         */
        void onPositive(ExtraOptionsDialog dialog, int listenerId);

        /**
         * negative {@link DialogInterface} button clicked.
         * @param listenerId must uniquely identify the listeners that should be called
         */
        void onNegative(ExtraOptionsDialog dialog, int listenerId);

        /**
         * neutral {@link DialogInterface} button clicked.
         * @param listenerId must uniquely identify the listeners that should be called
         */
        void onNeutral(ExtraOptionsDialog dialog, int listenerId);

        /**
         * Called when the {@link DialogInterface} is dismissed.
         * @param listenerId must uniquely identify the listeners that should be called
         */
        void onDismissed(int listenerId);

        /**
         * Called when the {@link DialogInterface} is cancelled.
         * @param listenerId must uniquely identify the listeners that should be called
         */
        void onCancelled(int listenerId);
    }

    private String title;
    private String message;
    private String dismissMessage;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    /**
     * Handed back unchanged in every callback; it reads as 0 if the key is absent, since that is
     * Bundle.getInt's default.
     */
    private int listenerId;

    /**
     * The list the rows edit, which getOptions returns and onSaveInstanceState stores; it is
     * emptyOptions when no list was supplied.
     */
    private ArrayList<ServiceOption> options;
    /**
     * Shared by every instance that was given no options.
     */
    private static final ArrayList<ServiceOption> emptyOptions = new ArrayList<>();
    private LayoutInflater inflater;

    private ExtraOptionsDialog.Callbacks callbacks;

    /**
     * Every argument goes into the arguments bundle under the keys that onCreate and
     * onSaveInstanceState use; an empty or null text leaves out the matching title, message or
     * button.
     */
    public static ExtraOptionsDialog newInstance(String title, String message,
                                                 String dismissMessage,
                                                 String positiveText, String negativeText, String neutralText,
                                                 ArrayList<ServiceOption> options, int callbackId) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("message", message);
        b.putString("dismissMessage", dismissMessage);
        b.putString("positive", positiveText);
        b.putString("negative", negativeText);
        b.putString("neutral", neutralText);
        b.putParcelableArrayList("options", options);
        b.putInt("listener_id", callbackId);
        ExtraOptionsDialog d = new ExtraOptionsDialog();
        d.setArguments(b);
        return d;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the newInstance arguments are read
        // instead; both bundles use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        title = savedInstanceState.getString("title");
        message = savedInstanceState.getString("message");
        dismissMessage = savedInstanceState.getString("dismissMessage");
        positiveText = savedInstanceState.getString("positive");
        negativeText = savedInstanceState.getString("negative");
        neutralText = savedInstanceState.getString("neutral");
        ArrayList<ServiceOption> options = savedInstanceState.getParcelableArrayList("options");

        // Each entry is replaced by the result of its copy(), and later writes to value and remark
        // in this class go to those results. With no list the dialog shows no rows.
        if (options == null) {
            this.options = emptyOptions;
        } else {
            this.options = new ArrayList<>();
            for (ServiceOption option : options) {
                this.options.add(option.copy());
            }
        }
        this.listenerId = savedInstanceState.getInt("listener_id");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.PriravikDialogTheme);

        inflater = getActivity().getLayoutInflater();
        //noinspection ConstantConditions
        @SuppressLint("InflateParams") View container = inflater.inflate(R.layout.dialog_extra_options, null, false);
        builder.setView(container);

        TextView messageView = container.findViewById(R.id.options_message);
        ViewGroup optionsContainer = container.findViewById(R.id.options_container);

        FontManager.applyRegularViews(messageView);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else if (options != null && options.size() == 1 && !TextUtils.isEmpty(options.get(0).remark)) {
            message = options.get(0).remark;
            messageView.setText(message);
            options.get(0).remark = null;
        } else {
            ViewUtils.setVisibility(messageView, View.GONE);
        }

        // Rows are added in list order, and each is wired to this dialog's onOptionChanged through
        // the helper.
        if (options != null) {
            ExtraOptionsHelper helper = new ExtraOptionsHelper(getContext(), inflater, this);
            for (ServiceOption option : options) {
                View optionView = helper.createOptionView(optionsContainer, option, false, false);
                optionsContainer.addView(optionView);
            }
        }

        // Buttons are added only for non-empty texts, and with null listeners; the real click
        // handlers are set in onShow. Because those handlers replace the button's own listener, a
        // press does not close the dialog, and the receiver decides whether to dismiss.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, null);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, null);
        }

        final AlertDialog dialog = builder.create();
        final ExtraOptionsDialog dialogFragment = this;

        // Listeners are attached here because getButton only returns the button views once the
        // dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog d = (AlertDialog) dialogInterface;

                Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callbacks.onPositive(dialogFragment, listenerId);
                        }
                    });
                }

                Button neutralButton = d.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (neutralButton != null) {
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callbacks.onNeutral(dialogFragment, listenerId);
                        }
                    });
                }

                Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callbacks.onNegative(dialogFragment, listenerId);
                        }
                    });
                }
            }
        });

        // Asks for the soft keyboard to be shown whenever this dialog's window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        DialogUtils.applyFonts(dialog);


        return dialog;
    }

    /**
     * Stores the current state under the newInstance keys. Options saved here are the edited
     * copies, and message may hold a remark taken over in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("title", this.title);
        outState.putString("message", this.message);
        outState.putString("dismissMessage", this.dismissMessage);
        outState.putString("positive", this.positiveText);
        outState.putString("negative", this.negativeText);
        outState.putString("neutral", this.neutralText);
        outState.putParcelableArrayList("options", this.options);
        outState.putInt("listener_id", listenerId);
    }

    /**
     * Looks up the target fragment first and the host context second.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The target fragment takes priority over the host context; if neither implements
        // Callbacks, attaching fails at once, so callbacks is non-null whenever the button and
        // cancel/dismiss handlers run.
        if (getTargetFragment() instanceof ExtraOptionsDialog.Callbacks) {
            this.callbacks = (ExtraOptionsDialog.Callbacks) getTargetFragment();

        } else if (context instanceof ExtraOptionsDialog.Callbacks) {
            this.callbacks = (ExtraOptionsDialog.Callbacks) context;

        } else {
            throw new IllegalArgumentException("must implement Callbacks interface");
        }
    }

    /**
     * When the dialog is cancelled, Dialog calls onCancel and then onDismiss, so the receiver gets
     * onCancelled followed by onDismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callbacks.onCancelled(listenerId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callbacks.onDismissed(listenerId);
    }

    /**
     * Returns the live list, not a copy, so the caller sees and can change the dialog's own
     * options.
     */
    public List<ServiceOption> getOptions() {
        return options;
    }

    /**
     * Only stored and returned here; this class never displays it.
     */
    public String getDismissMessage() {
        return dismissMessage;
    }

    /**
     * Skips the write when nothing changed, treating null and "" as equal. Example: value "" with
     * option.value null returns; "5" with "5" returns; "" or null with "5" clears the option to
     * that value; "7" with "5" stores "7".
     */
    @Override
    public void onOptionChanged(ServiceOption option, String value) {
        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(option.value)) {
            return;
        }

        if (!TextUtils.isEmpty(value)) {
            if (value.equals(option.value)) {
                return;
            }
        }
        option.value = value;
    }
}
