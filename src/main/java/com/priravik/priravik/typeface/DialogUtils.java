/*
 * Applies the app's typefaces to a dialog: to its whole content tree, to just its message text, or
 * to just its buttons. Each of the three methods returns at once on a null dialog.
 */
package com.priravik.priravik.typeface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ru.priravik.tools.BaseDialogUtils;

public class DialogUtils extends BaseDialogUtils {

    public static void applyFonts(Dialog dialog) {
        if(dialog == null)
            return;

        // Walks the content view so every TextView gets the regular or bold face chosen by
        // FontManager.applyFontRecursive.
        FontManager.applyFontRecursive(dialog.findViewById(android.R.id.content));

        if(dialog instanceof AlertDialog) {
            ListView listView = ((AlertDialog)dialog).getListView();
            if(listView != null) {
                ListAdapter adapter = listView.getAdapter();
                if(adapter != null) {
                    // The list adapter is wrapped so each row view it creates from now on is
                    // passed through FontManager.applyFontRecursive.
                    listView.setAdapter(new ListAdapterWrapper(adapter));
                }
            }
        }

    }

    public static void applyMessageFont(Dialog dialog) {
        if(dialog == null)
            return;

        // Only the message view gets the regular face; a dialog without a message view is left
        // unchanged.
        TextView textView = (TextView)dialog.findViewById(android.R.id.message);
        if(textView != null) {
            FontManager.applyRegularViews(textView);
        }
    }

    /**
     * The positive, negative and neutral buttons get the medium typeface; a button the dialog
     * does not have is skipped.
     */
    public static void applyButtonFont(Dialog dialog) {
        if(dialog == null)
            return;

        FontManager.applyMedium((TextView)dialog.findViewById(android.R.id.button1),
                (TextView)dialog.findViewById(android.R.id.button2),
                (TextView)dialog.findViewById(android.R.id.button3));
    }
}
