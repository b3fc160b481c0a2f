/*
 * Shows Material Snackbars from any thread. Each show method posts the work through
 * Scheduler.runOnUiThread and then passes the Snackbar to showStyled. showStyled honours a global
 * suppression flag, attaches an optional callback, shows the Snackbar, and styles its text white
 * with at most four lines. dismiss runs directly on the main thread and posts the dismissal
 * otherwise.
 */
package ru.priravik.tools;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarUtils {

    /**
     * Checked only in showStyled, so setting it hides future Snackbars but does not dismiss ones
     * already shown.
     */
    private static boolean suppressed;

    public static void setSuppressed(boolean suppressed) {
        SnackbarUtils.suppressed = suppressed;
    }

    /**
     * May be called from any thread; off the main thread the dismiss is posted to the UI thread.
     * Errors while posting or dismissing are swallowed.
     */
    public static void dismiss(final Snackbar snackbar) {
        if (snackbar != null) {
            // Comparing loopers tells whether the caller is on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                dismissNow(snackbar);
            } else {
                try {
                    Scheduler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissNow(snackbar);
                        }
                    });
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static void dismissNow(Snackbar snackbar) {
        try {
            snackbar.dismiss();
        } catch (Throwable ignored) {
        }
    }

    public static void showSnackbar(final View v, final String text, final int duration) {
        Scheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted runnable, so a null view shows nothing and
                // raises no error.
                if (v != null) {
                    showStyled(Snackbar.make(v, text, duration), null);
                }
            }
        });
    }

    public static void showSnackbarWithCallback(final View v, final String text, final int duration, final Snackbar.Callback callback) {
        Scheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    showStyled(Snackbar.make(v, text, duration), callback);
                }
            }
        });
    }

    public static void showSnackbarWithAction(final View v, final String text, final int duration, final int actionColor, final SnackbarAction action) {
        Scheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null action shows nothing. actionColor is a color resource id resolved through
                // the view's context.
                if (v != null && action != null) {
                    showStyled(
                            Snackbar.make(v, text, duration)
                                    .setAction(action.text, action.listener)
                                    .setActionTextColor(androidx.core.content.ContextCompat.getColor(v.getContext(), actionColor)),
                            null
                    );
                }
            }
        });
    }

    public static void showStyled(Snackbar snackbar, Snackbar.Callback callback) {
        // When suppressed, the callback is not attached either, so it never fires for this
        // Snackbar.
        if (suppressed) {
            return;
        }

        if (callback != null) {
            snackbar.addCallback(callback);
        }

        snackbar.show();

        // The text view is looked up through the Material library's id. If it is not a TextView,
        // the Snackbar is left unstyled.
        View snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        if (snackTextView instanceof TextView) {
            TextView text = (TextView) snackTextView;
            text.setTextColor(Color.WHITE);
            text.setMaxLines(4);
        }
    }

    public static class SnackbarAction {

        /**
         * These fields are package-private and are read directly by showSnackbarWithAction.
         */
        String text;
        View.OnClickListener listener;

        public SnackbarAction(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
