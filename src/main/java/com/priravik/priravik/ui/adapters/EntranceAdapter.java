/*
 * Lists strings as single TextView rows inflated from item_entrance, using the regular font. Its
 * static helper lets a caller find the pixel width of the widest row, so a list can be sized to
 * fit its content.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.List;

public class EntranceAdapter extends ArrayAdapter<String> {
    private final LayoutInflater inflater;

    public EntranceAdapter(Context context, List<String> objects) {
        super(context, 0, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Only a convertView that is a TextView is reused. Otherwise a new row is inflated, and
        // the font is applied just once at that point.
        if(convertView instanceof TextView) {
            view = (TextView)convertView;
        } else {
            view = (TextView)this.inflater.inflate(R.layout.item_entrance, parent, false);
            FontManager.applyRegularViews(new TextView[]{view});
        }

        view.setText((CharSequence)this.getItem(position));
        return view;
    }

    // Measures every item of the adapter and returns the widest one
    public static int measureMaxWidth(Context context, ListAdapter adapter) {
        int maxWidth = 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        FrameLayout mMeasureParent = null;
        int viewType = 0;
        View mMeasureView = null;

        final int count = adapter.getCount();
        for(int i = 0; i < count; ++i) {
            int positionType = adapter.getItemViewType(i);
            if(positionType != viewType) {
                viewType = positionType;
                mMeasureView = null;
            }

            if(mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }

            mMeasureView = adapter.getView(i, mMeasureView, mMeasureParent);
            mMeasureView.measure(widthMeasureSpec, heightMeasureSpec);
            int w = mMeasureView.getMeasuredWidth();
            if(w > maxWidth) {
                maxWidth = w;
            }
        }

        return maxWidth;
    }
}
