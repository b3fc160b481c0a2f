package ru.priravik.tools;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * View setters that skip a null view, for views that a layout variant may not contain.
 */
public abstract class ViewUtils {

    /**
     * visibility is View.VISIBLE, INVISIBLE or GONE, passed on as given.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * A null drawable clears the background.
     */
    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    /**
     * A null drawable clears the image.
     */
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }
}
