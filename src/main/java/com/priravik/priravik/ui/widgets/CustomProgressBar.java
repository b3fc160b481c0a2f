/*
 * Tints the indeterminate spinner with a color read from the CustomProgressBar styleable when the
 * view is inflated from XML.
 */
package com.priravik.priravik.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.xantaxi.android.R;

public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, 0, 0);
        // Index 0 is the first attribute of the styleable, and the color defaults to 0 when the
        // attribute is absent.
        int color = ta.getColor(0, 0);

        Drawable progressDrawable = getIndeterminateDrawable();
        progressDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // The TypedArray is recycled only after the color is read; it must not be read after this
        // call.
        ta.recycle();
    }

}
