/*
 * Wraps an EditText in a frame and lays a clear button over its end, shown while the field has
 * text and is enabled; while the field is empty, an optional end drawable is shown instead.
 * addView captures the EditText and installs a text watcher. Each measure pass runs
 * updateClearButton, which creates the button once and refreshes padding, minimum height and
 * drawables. Every text change calls updateClearVisibility, which swaps the button and end
 * drawables, with hasText recording which of the two states is currently applied.
 */
package ru.priravik.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.xantaxi.android.R;

import ru.priravik.tools.SimpleTextWatcher;

/**
 * ClearableEditTextLayout add the clear button to any edit test. Clear button appear when entering text and disappear when field is not active
 * To use ClearableEditTextLayout add it to the your xml layout and put inside it any edittext
 *  <ClearableEditTextLayout
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content">
 *
 *      <EditText
 *          ... />
 *
 *  </ClearableEditTextLayout>
 *
 */

public class ClearableEditTextLayout extends FrameLayout {

    private ImageButton clearButton;
    private EditText editText;
    private boolean hasText;
    /**
     * Transparent end drawable as wide as the measured clear button; set while text is present, it
     * reserves room so the text stays clear of the button.
     */
    private Drawable placeholderDrawable;
    /**
     * 0 means no color, and then no oval empty drawable is generated.
     */
    private int emptyDrawableColor;
    /**
     * End drawable for the empty field: taken from the emptyDrawable attribute, or built in
     * updateClearButton as an oval of emptyDrawableColor.
     */
    private Drawable emptyDrawable;
    private Drawable buttonDrawable;

    public ClearableEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // defStyle is passed as the default style attribute, so a theme attribute can supply
            // these values.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditTextLayout, defStyle, 0);
            emptyDrawable = a.getDrawable(R.styleable.ClearableEditTextLayout_emptyDrawable);
            emptyDrawableColor = a.getColor(R.styleable.ClearableEditTextLayout_emptyDrawableColor, 0);
            buttonDrawable = a.getDrawable(R.styleable.ClearableEditTextLayout_btnDrawable);
            // The TypedArray must be recycled once the values are read.
            a.recycle();
        } else {
            emptyDrawableColor = 0;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // EditText центрируется по вертикали и запоминается для кнопки очистки
        if (child instanceof EditText) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(params);
            // Operator precedence gives (gravity & ~mask) | CENTER_VERTICAL: only the vertical
            // gravity bits are replaced, and the horizontal ones are kept.
            flp.gravity = flp.gravity & ~Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
            super.addView(child, index, flp);
            // Runs after the child is attached, so the clear button added next lands above the
            // EditText in drawing order.
            setEditText((EditText)child);
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Repeated after every measure so the placeholder picks up the button's current measured
        // width.
        updateClearButton();
    }

    private void setEditText(EditText editText) {
        // Only the first EditText is kept and watched; any later one is laid out but ignored by
        // the button logic.
        if (this.editText == null) {
            this.editText = editText;
            this.editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Called after every edit; the visible state changes only when the text
                    // crosses between empty and non-empty, or when the field is disabled.
                    updateClearVisibility();
                }
            });
        }
        updateClearButton();
    }

    private void updateClearButton() {
        if (editText == null) {
            return;
        }
        if (clearButton == null) {
            // Inflated with this as parent for its layout params but not attached; attaching
            // happens through addView below.
            clearButton = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_clear_text_button, this, false);
            clearButton.setImageDrawable(buttonDrawable);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text fires the watcher, which hides the button again.
                    editText.setText("");
                }
            });
            // Re-enters the overridden addView; an ImageButton is not an EditText, so it is added
            // unchanged.
            addView(clearButton);
        }

        //Set View at least as ImageButton
        if (ViewCompat.getMinimumHeight(editText) <= 0
                && emptyDrawable != null && buttonDrawable != null) {
            // Takes the taller drawable; e.g. heights 24 and 32 give 32, and the field's top and
            // bottom padding are added on top.
            int newHeight = (emptyDrawable.getIntrinsicHeight() > buttonDrawable.getIntrinsicHeight()) ?
                    emptyDrawable.getIntrinsicHeight() : buttonDrawable.getIntrinsicHeight();
            editText.setMinimumHeight(newHeight + editText.getPaddingTop() + editText.getPaddingBottom());
        }

        //Calculate place for Clear button
        clearButton.setPadding(
                editText.getPaddingLeft(),
                editText.getPaddingTop(),
                editText.getPaddingRight(),
                editText.getPaddingBottom());

        //Set drawable for EditText if user did not applied him manually
        if (emptyDrawable == null && emptyDrawableColor != 0 && buttonDrawable != null) {
            // Built at most once: afterwards emptyDrawable is non-null and this condition no
            // longer holds.
            ShapeDrawable dr = new ShapeDrawable(new OvalShape());
            dr.getPaint().setColor(emptyDrawableColor);
            dr.getPaint().setAntiAlias(true);
            dr.setIntrinsicHeight(buttonDrawable.getIntrinsicHeight());
            dr.setIntrinsicWidth(buttonDrawable.getMinimumWidth());
            emptyDrawable = dr;
        }

        if (placeholderDrawable == null) {
            placeholderDrawable = new ColorDrawable();
        }

        // Uses the button's last measured width, which is 0 before the first measure pass; the
        // height of 1 px is enough for a transparent drawable.
        placeholderDrawable.setBounds(0, 0, clearButton.getMeasuredWidth(), 1);
        if (emptyDrawable != null) {
            emptyDrawable.setBounds(0, 0, emptyDrawable.getIntrinsicWidth(),
                    emptyDrawable.getIntrinsicHeight());
        }

        // Seeds the flag to the opposite of the real state (true when empty), so the following
        // call always takes a branch and re-applies the views.
        hasText = (editText.getText().length() == 0);
        updateClearVisibility();
    }


    private void updateClearVisibility() {
        if (editText == null) {
            return;
        }
        // The button and placeholder are shown only on the switch into the has-text state, and
        // only while the field is enabled.
        if (!hasText && editText.getText().length() > 0 && editText.isEnabled()) {
            hasText = true;
            clearButton.setVisibility(View.VISIBLE);
            TextViewCompat.setCompoundDrawablesRelative(editText, null, null, placeholderDrawable, null);
        } else if (hasText && editText.getText().length() == 0 || !editText.isEnabled()) {
            hasText = false;
            clearButton.setVisibility(View.GONE);
            if (editText.isEnabled()) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(editText, null, null, emptyDrawable, null);
            }
        }
    }

}
