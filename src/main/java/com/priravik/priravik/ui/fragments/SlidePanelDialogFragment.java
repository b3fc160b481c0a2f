/*
 * Bottom sheet dialog holding a title, a progress bar and a vertical list for subclasses to fill.
 * onCreate inflates the panel and finds its views. setupDialog then puts the panel into the dialog
 * and takes the BottomSheetBehavior from the parent's layout params. The default callback
 * dismisses the dialog once the sheet is hidden, so subclasses close it by setting the state to
 * STATE_HIDDEN.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

/**
 * Слайд-панель со списком и индикатором загрузки
 */
public class SlidePanelDialogFragment extends BaseBottomSheetDialogFragment {
    private View panelView;
    public TextView titleView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    protected BottomSheetBehavior bottomSheet;
    protected BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Hiding the sheet dismisses the dialog through dismiss().
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated in onCreate with no parent, so subclasses can use titleView, progressBar and
        // recyclerView in their own onCreate and onStart before setupDialog attaches the panel.
        panelView = View.inflate(getContext(), R.layout.fragment_slide_panel, null);
        titleView = (TextView) panelView.findViewById(R.id.panel_title);

        progressBar = (ProgressBar) panelView.findViewById(R.id.progress);
        recyclerView = (RecyclerView) panelView.findViewById(R.id.panel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(panelView.getContext()));
        FontManager.applyRegularViews(titleView);
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setContentView(panelView);

        // The panel's parent must carry CoordinatorLayout.LayoutParams; their behavior, when
        // present, drives the sheet.
        CoordinatorLayout.LayoutParams params =
                (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) ((View) panelView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        bottomSheet = (BottomSheetBehavior) behavior;

        // Without a behavior no callback is installed and bottomSheet stays null for subclasses.
        if (bottomSheet != null) {
            bottomSheet.setBottomSheetCallback(bottomSheetCallback);
        }
    }
}
