/*
 * Shows styled toasts from a string resource through Scheduler.post. showToast remembers its toast
 * in a shared static so cancelToast can dismiss it; showToastDirect does not. Both wrap the work
 * so a Throwable triggers one more post, and a second failure is swallowed. showAndStyle shows the
 * toast, then applies the regular font to its message TextView when the toast has a view.
 */
package com.priravik.priravik.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priravik.priravik.typeface.FontManager;

import ru.priravik.tools.Scheduler;

public abstract class ToastUtils {
    /**
     * Holds only the toast from the latest showToast call, so cancelToast cannot reach toasts from
     * showToastDirect.
     */
    private static Toast currentToast;

    public static void showToast(final Context context, final int messageId, final boolean isLong) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                currentToast = Toast.makeText(context, messageId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                showAndStyle(currentToast);
            }
        };

        // The first failure is retried once in a new post; if that also throws, the toast is
        // silently skipped.
        Scheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable ignored) {
                    Scheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runnable.run();
                            } catch (Throwable ignored) {}
                        }
                    });
                }
            }
        });
    }

    public static void cancelToast() {
        // Does nothing before any showToast has run.
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void showToastDirect(Context context, final int messageId, final boolean isLong) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showAndStyle(Toast.makeText(context, messageId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
            }
        };

        Scheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable ignored) {
                    Scheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runnable.run();
                            } catch (Throwable ignored) {}
                        }
                    });
                }
            }
        });
    }

    private static void showAndStyle(Toast toast) {
        toast.show();
        // Styling happens after show(), and only when the toast has a view containing a TextView
        // with the message id.
        View view = toast.getView();
        if(view != null) {
            View textView = view.findViewById(android.R.id.message);
            if (textView != null && textView instanceof TextView) {
                FontManager.applyRegularViews((TextView)textView);
            }
        }
    }
}
