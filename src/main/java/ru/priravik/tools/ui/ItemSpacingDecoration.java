/*
 * Adds extra space before the first item and after the last item of a RecyclerView; the offsets of
 * all other items stay as the superclass sets them. With orientation 0, the spacing goes on the
 * top and bottom edges. Any other orientation value puts it on the left and right, mirrored for
 * right-to-left layouts.
 */
package ru.priravik.tools.ui;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Добавляет во View дополнительные отступы по краям.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int startSpacing;
    private int endSpacing;

    public ItemSpacingDecoration(int orientation, int startSpacing, int endSpacing) {
        this.orientation = orientation;
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = state.getItemCount();
        // A view without an adapter position gets -1, which matches neither edge, so it receives
        // no extra space.
        int position = parent.getChildAdapterPosition(view);

        boolean isRtl = false;
        // Layout direction exists only from API 17; older devices are treated as left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                parent.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }

        // A single item is both first and last and gets both spacings; e.g. orientation 1, LTR,
        // start 8, end 16 gives left 8 and right 16.
        if (position == 0) {
            if (orientation == 0) {
                outRect.set(outRect.left, startSpacing, outRect.right, outRect.bottom);
            } else {
                if (!isRtl) {
                    outRect.set(startSpacing, outRect.top, outRect.right, outRect.bottom);
                } else {
                    // In right-to-left layouts the start edge is on the right.
                    outRect.set(outRect.left, outRect.top, startSpacing, outRect.bottom);
                }
            }
        }

        // The count check keeps an empty adapter from matching position -1 as the last item.
        if (itemCount > 0 && position == (itemCount - 1)) {
            if (orientation == 0) {
                outRect.set(outRect.left, outRect.top, outRect.right, endSpacing);
            } else {
                if (!isRtl) {
                    outRect.set(outRect.left, outRect.top, endSpacing, outRect.bottom);
                } else {
                    outRect.set(endSpacing, outRect.top, outRect.right, outRect.bottom);
                }
            }
        }
    }

}
