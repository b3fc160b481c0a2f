// Stand-in for leinardi's SpeedDialView (floating action menu, not served): a main button that opens/closes a column of labelled mini buttons.
package com.leinardi.android.speeddial;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SpeedDialView extends LinearLayout {
    public interface OnChangeListener {
        /** @return true if the click is handled, so the menu is not toggled */
        boolean onMainActionSelected();

        void onToggleChanged(boolean isOpen);
    }

    public interface OnActionSelectedListener {
        /** @return false to close the menu afterwards */
        boolean onActionSelected(SpeedDialActionItem actionItem);
    }

    private final FloatingActionButton mainFab;
    private boolean open;
    private OnChangeListener onChangeListener;
    private OnActionSelectedListener onActionSelectedListener;

    public SpeedDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        mainFab = new FloatingActionButton(context);
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setOnClickListener(v -> {
            if (onChangeListener == null || !onChangeListener.onMainActionSelected()) {
                setOpen(!open);
            }
        });
        addView(mainFab);
    }

    /** Adds a row (label and mini button) above the main button; both call the action listener. */
    public void addActionItem(SpeedDialActionItem item) {
        Context context = getContext();
        int gap = Math.round(8 * getResources().getDisplayMetrics().density);
        TextView label = new TextView(context);
        if (item.labelRes != 0) {
            label.setText(item.labelRes);
        }
        label.setTextColor(item.labelColor);
        label.setBackgroundColor(item.labelBackgroundColor);
        label.setPadding(gap, gap / 2, gap, gap / 2);
        FloatingActionButton fab = new FloatingActionButton(context);
        fab.setId(item.getId());
        fab.setSize(FloatingActionButton.SIZE_MINI);
        fab.setImageResource(item.fabImageRes);
        fab.setBackgroundTintList(ColorStateList.valueOf(item.fabBackgroundColor));
        OnClickListener click = v -> {
            if (onActionSelectedListener == null || !onActionSelectedListener.onActionSelected(item)) {
                close(true);
            }
        };
        label.setOnClickListener(click);
        fab.setOnClickListener(click);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, 0, gap, gap);
        row.addView(label);
        row.addView(fab);
        ((LayoutParams) label.getLayoutParams()).setMarginEnd(gap);
        row.setVisibility(open ? VISIBLE : GONE);
        addView(row, getChildCount() - 1);
    }

    public boolean isOpen() {
        return open;
    }

    public void close(boolean animate) {
        if (open) {
            setOpen(false);
        }
        if (!animate) {
            mainFab.animate().cancel();
            mainFab.setRotation(0f);
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener listener) {
        onActionSelectedListener = listener;
    }

    /**
     * In this stub the rows appear and vanish at once with no animation, while the library
     * animates its action items in and out.
     */
    private void setOpen(boolean open) {
        this.open = open;
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
        mainFab.animate().rotation(open ? 45f : 0f).setDuration(150).start();
        if (onChangeListener != null) {
            onChangeListener.onToggleChanged(open);
        }
    }
}
