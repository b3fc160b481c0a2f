/*
 * Holds three process-wide typefaces and applies them to paints, text views, menus and view trees.
 * loadFonts picks a Persian or Roboto asset set from the current locale, and the view and menu
 * methods do nothing while the chosen typeface is still null, so loadFonts must run first.
 * applyFontRecursive marks each visited view with a tag so a tree is processed once. It then sorts
 * the direct TextView children by whether their current face is bold and recurses into every other
 * child.
 */
package com.priravik.priravik.typeface;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LanguageHandler;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

import ru.priravik.util.CollectionUtils;
import ru.priravik.tools.AppLogger;

public class FontManager {

    /**
     * These three fields are null until loadFonts succeeds, and they are public and shared by
     * every caller.
     */
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    public static Typeface mediumTypeface;
    /**
     * Used only as the tag value that marks views as already processed.
     */
    private final static Object lock = new Object();

    public static void loadFonts(Context context) {
        try {
            String regularPath;
            String boldPath;
            String mediumPath;
            // Language code "fa" selects the IranSans files; any other language selects the Roboto
            // files.
            if ("fa".equals(LanguageHandler.Companion.getInstance().getCurrentLocale().getLanguage())) {
                regularPath = "fonts/IranSans.ttf";
                boldPath = "fonts/IranSans_Bold.ttf";
                mediumPath = "fonts/IranSans_Medium.ttf";
            } else {
                regularPath = "fonts/Roboto-Regular-Compact.ttf";
                boldPath = "fonts/Roboto-Bold-Compact.ttf";
                mediumPath = "fonts/Roboto-Medium.ttf";
            }

            regularTypeface = Typeface.createFromAsset(context.getAssets(), regularPath);
            boldTypeface = Typeface.createFromAsset(context.getAssets(), boldPath);
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), mediumPath);
        } catch (Throwable e) {
            AppLogger.log(null, "error: " + e);
            AppState.reportException(e);
        }
    }

    public static void applyRegular(Paint paint) {
        paint.setTypeface(regularTypeface);
    }

    public static void applyBold(Paint paint) {
        paint.setTypeface(boldTypeface);
    }

    public static void applyMedium(TextView... views) {
        setTypefaceOnViews(mediumTypeface, views);
    }

    public static void applyBoldViews(TextView... views) {
        setTypefaceOnViews(boldTypeface, views);
    }

    public static void applyRegularViews(TextView... views) {
        setTypefaceOnViews(regularTypeface, views);
    }

    public static void applyMenuFont(Menu menu) {
        // The family string only goes to the span's base class; the face that is drawn comes from
        // regularTypeface.
        applyMenuTypeface("sans-serif", regularTypeface, menu);
    }

    public static void applyNavigationFont(BottomNavigationView navigationView) {
        applyMenuTypeface("sans-serif", regularTypeface, navigationView.getMenu());
    }

    public static void applyFontRecursive(View... root) {
        if (root == null) return;
        for (int k = 0; k < root.length; k++) {
            View view = root[k];
            if (view != null) {
                // A tagged view is skipped, so a second call on the same root, or on a recycled
                // row, does no work.
                Object tag = view.getTag(R.attr.typefaced_tag);
                if (tag != null)
                    continue;   // skip views processed already

                Object marker = lock;
                if (marker == null)
                    marker = new Object();
                // The tag is set before the work below, so a failure part way through still leaves
                // the view marked.
                view.setTag(R.attr.typefaced_tag, marker);

                try {
                    if (view instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) view;
                        int size = group.getChildCount();

                        // Direct TextView children are styled here without being tagged
                        // themselves; only non-text children recurse and get tagged.
                        List<TextView> regularList = new ArrayList<>(0);
                        List<TextView> boldList = new ArrayList<>(0);
                        List<View> otherList = new ArrayList<>(0);
                        for (int i = 0; i < size; i++) {
                            View child = group.getChildAt(i);
                            if (child instanceof TextView) {
                                Typeface typeface = ((TextView) child).getTypeface();
                                // A child whose face reports bold gets the bold face; a child with
                                // no face or a non-bold face gets the regular one.
                                if (typeface != null && typeface.isBold())
                                    boldList.add((TextView) child);
                                else
                                    regularList.add((TextView) child);
                            } else if (child != null) {
                                otherList.add(child);
                            }
                        }

                        if (regularList.size() > 0)
                            applyRegularViews(regularList.toArray(new TextView[regularList.size()]));
                        if (boldList.size() > 0)
                            applyBoldViews(boldList.toArray(new TextView[boldList.size()]));
                        if (otherList.size() > 0)
                            applyFontRecursive(otherList.toArray(new View[otherList.size()]));
                    } else if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        Typeface typeface = textView.getTypeface();
                        if (typeface != null && typeface.isBold())
                            applyBoldViews(textView);
                        else
                            applyRegularViews(textView);

                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    public static void setTypefaceOnViews(Typeface typeface, TextView... textViewArray) {
        // A null typeface, meaning fonts are not loaded, or an empty array leaves every view as it
        // was; null entries are skipped.
        if (typeface == null
                || CollectionUtils.isEmpty(textViewArray)) {
            return;
        }

        for (TextView view : textViewArray) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }

    public static void applyMenuTypeface(String family, Typeface typeface, Menu menu) {
        if (menu == null || typeface == null) return;

        int size = menu.size();
        // A single span instance is shared by every item's title.
        TypefaceSpan2 ts = new TypefaceSpan2(family, typeface);
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);

            if (menuItem != null) {
                CharSequence menuItemTitle = menuItem.getTitle();
                // Items with an empty title are skipped; each other title is rewrapped as a
                // spannable that the span covers from start to end.
                if (!TextUtils.isEmpty(menuItemTitle)) {
                    SpannableString spannableString = new SpannableString(menuItemTitle);
                    spannableString.setSpan(ts, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    menuItem.setTitle(spannableString);
                }
            }
        }
    }
}
