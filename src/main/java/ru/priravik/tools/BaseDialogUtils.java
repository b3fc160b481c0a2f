package ru.priravik.tools;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog styling shared by the app's DialogUtils.
 */
public class BaseDialogUtils {

    /**
     * button1, button2 and button3 are the platform ids of an AlertDialog's positive, negative and
     * neutral buttons.
     */
    private static final int[] BUTTON_IDS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};

    /**
     * Sets the shown dialog's positive, negative and neutral buttons in the bold style of the
     * typeface they already have, so they keep the font family applied to the rest of the dialog.
     */
    public static void applyButtonFont(Dialog dialog) {
        if (dialog == null)
            return;

        for (int id : BUTTON_IDS) {
            View button = dialog.findViewById(id);
            // A button the dialog lacks gives null here; null fails the instanceof, so that button
            // is skipped.
            if (button instanceof TextView) {
                TextView textView = (TextView) button;
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            }
        }
    }
}
