/*
 * Shows a bottom sheet listing the pay commands of a PayAction and, once the user picks one, posts
 * it to the event bus after the sheet has finished hiding. The PayAction comes in as a Parcelable
 * argument, is restored from saved state when present, and fills the title and a KeyValueAdapter2
 * list in onViewReady. Picking an item swaps the sheet's callback for one that still forwards to
 * bottomSheetCallback but also posts an ItemHolder on STATE_HIDDEN, then hides the sheet.
 */
package com.priravik.priravik.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priravik.priravik.domain.ride.PayAction;
import com.priravik.priravik.domain.ride.PayCommand;
import com.priravik.priravik.events.ItemHolder;
import com.priravik.priravik.ui.adapters.KeyValueAdapter2;

public class PayCommandsSheetFragment extends SlidePanelDialogFragment implements KeyValueAdapter2.OnKeyValueClickListener {
    public static PayCommandsSheetFragment newInstance(PayAction commands) {
        final Bundle args = new Bundle();
        args.putParcelable("pay_commands", commands);
        final PayCommandsSheetFragment dialog = new PayCommandsSheetFragment();
        dialog.setArguments(args);
        return dialog;
    }

    PayAction commands;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred, and the arguments are the fallback on first creation.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            commands = (PayAction) args.getParcelable("pay_commands");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("pay_commands", commands);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        titleView.setText(commands.description);

        KeyValueAdapter2 adapter = new KeyValueAdapter2(this);
        adapter.setItems(commands.payCommands);
        recyclerView.setAdapter(adapter);

        // The progress bar is hidden and the list shown only after the adapter holds the items.
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Removes the callback set by onItemClick before the view goes away; bottomSheet is null
        // if the view was never set up.
        if (bottomSheet != null) {
            bottomSheet.setBottomSheetCallback((BottomSheetBehavior.BottomSheetCallback) null);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(final PayCommand command) {
        // Post the chosen command once the sheet has finished hiding
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Forwards each event to the base class callback so its own state handling keeps
                // running.
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.onStateChanged(bottomSheet, newState);
                }
                // Posting waits for STATE_HIDDEN so the receiver acts only after the sheet is
                // fully out of the way.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    getEventBus().post(new ItemHolder(command));
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.onSlide(bottomSheet, slideOffset);
                }
            }
        });

        // Hiding the sheet drives the callback above to STATE_HIDDEN, which posts the chosen
        // command.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
