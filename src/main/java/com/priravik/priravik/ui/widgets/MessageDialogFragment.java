/*
 * Shows a full-width message dialog pinned to the top of the screen, with up to three buttons
 * whose labels come from a DialogInfo. newInstance stores the DialogInfo in the arguments.
 * onCreate reads it back, and onSaveInstanceState keeps it across recreation, so it is in place
 * before onCreateDialog builds the views. Each button calls its listener, if one is still
 * reachable, and then dismisses. hideProgress enables the buttons again once the dialog exists.
 */
package com.priravik.priravik.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.lang.ref.WeakReference;

public class MessageDialogFragment extends DialogFragment {

    private DialogInfo dialogInfo;

    /**
     * The DialogInfo goes into the arguments bundle, which is what onCreate falls back to on a
     * first creation.
     */
    public static MessageDialogFragment newInstance(DialogInfo dialogInfo) {

        MessageDialogFragment f = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("DIALOG_INFO", dialogInfo);

        f.setArguments(args);

        return f;
    }

    /**
     * The listener is held only weakly; if the caller keeps no other reference, it can be
     * collected, and the button then only dismisses.
     */
    private WeakReference<View.OnClickListener> positiveListener;
    public void setPositiveClickListener(View.OnClickListener positiveListener) {
        this.positiveListener = new WeakReference<>(positiveListener);
    }

    private WeakReference<View.OnClickListener> negativeListener;

    private WeakReference<View.OnClickListener> neutralListener;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("DIALOG_INFO", dialogInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments; both use the key "DIALOG_INFO".
        if(savedInstanceState != null) {
            dialogInfo = (DialogInfo)savedInstanceState.getSerializable("DIALOG_INFO");
        } else if(getArguments() != null) {
            dialogInfo = (DialogInfo)getArguments().getSerializable("DIALOG_INFO");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This theme gives a window with no title bar and a translucent background; the layout
        // params below then stretch it to full width.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog, null);

        TextView tvMessage = (TextView) contentView.findViewById(R.id.dialog_message);
        Button yesBtn = (Button) contentView.findViewById(R.id.btnYes);
        Button noBtn = (Button) contentView.findViewById(R.id.btnNo);
        Button mayBeBtn = (Button) contentView.findViewById(R.id.btnMaybe);

        FontManager.applyRegularViews(tvMessage);
        FontManager.applyBoldViews(yesBtn, mayBeBtn, noBtn);

        // With no DialogInfo, the buttons keep the layout's default visibility and text, and get
        // no click handlers.
        if(dialogInfo != null) {

            // An empty message leaves whatever text the layout defines.
            if(!TextUtils.isEmpty(dialogInfo.message)) {
                tvMessage.setText(dialogInfo.message);
            }

            // TextUtils.isEmpty covers null and ""; the trim check also counts blanks, so "  " is
            // empty.
            boolean positiveTextEmpty = TextUtils.isEmpty(dialogInfo.positiveText) || dialogInfo.positiveText.trim().length() <= 0;
            // A button is hidden only when its text is blank and it has no listener. A listener
            // with blank text still shows the button with a default label.
            if (positiveTextEmpty && positiveListener == null) {
                yesBtn.setVisibility(View.GONE);
            } else {
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (positiveListener != null) {
                            View.OnClickListener listener = positiveListener.get();
                            if (listener != null) {
                                listener.onClick(view);
                            }
                        }
                        // The dialog is dismissed after the listener runs, even when the weak
                        // reference has already been cleared.
                        dialog.dismiss();
                    }
                });
                if(positiveTextEmpty) {
                    yesBtn.setText(getString(R.string.Ok).toUpperCase());
                } else {
                    yesBtn.setText(dialogInfo.positiveText.toUpperCase());
                }
                yesBtn.setVisibility(View.VISIBLE);
            }

            boolean negativeTextEmpty = TextUtils.isEmpty(dialogInfo.negativeText) || dialogInfo.negativeText.trim().length() <= 0;
            if (negativeTextEmpty && negativeListener == null) {
                noBtn.setVisibility(View.GONE);
            } else {
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (negativeListener != null) {
                            View.OnClickListener listener = negativeListener.get();
                            if (listener != null) {
                                listener.onClick(view);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // Blank negative text falls back to the localized Cancel string, upper-cased like
                // any supplied label.
                if(negativeTextEmpty) {
                    noBtn.setText(getString(R.string.Cancel).toUpperCase());
                } else {
                    noBtn.setText(dialogInfo.negativeText.toUpperCase());
                }
                noBtn.setVisibility(View.VISIBLE);
            }

            boolean maybeTextEmpty = TextUtils.isEmpty(dialogInfo.neutralText) || dialogInfo.neutralText.trim().length() <= 0;
            if (maybeTextEmpty && neutralListener == null) {
                mayBeBtn.setVisibility(View.GONE);
            } else {
                mayBeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (neutralListener != null) {
                            View.OnClickListener listener = neutralListener.get();
                            if (listener != null) {
                                listener.onClick(view);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // The neutral button also falls back to the Cancel string when its text is blank.
                if(maybeTextEmpty) {
                    mayBeBtn.setText(getString(R.string.Cancel).toUpperCase());
                } else {
                    mayBeBtn.setText(dialogInfo.neutralText.toUpperCase());
                }
                mayBeBtn.setVisibility(View.VISIBLE);
            }
        }

        // The title text is never shown. It only decides whether the no-title feature is
        // requested, and that request has to come before setContentView.
        if(dialogInfo != null && TextUtils.isEmpty(dialogInfo.title)) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.getWindow().setContentView(contentView);

        // The window is anchored at the top with full width and height that follows the content.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;

        return dialog;
    }

    /**
     * The fragment is added without a back-stack entry. commit() throws IllegalStateException if
     * the manager has already saved its state.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commit();
    }

    /**
     * Ends the progress state that a request in flight leaves: the buttons take clicks again.
     */
    public void hideProgress() {
        if (getDialog() != null) {
            // All three buttons are enabled, including any that were set to GONE; enabling does
            // not change their visibility.
            for (int id : new int[]{R.id.btnYes, R.id.btnNo, R.id.btnMaybe}) {
                getDialog().findViewById(id).setEnabled(true);
            }
        }
    }
}
