/*
 * Loads the app's resources under Robolectric with a plain Application and checks each one in the
 * form the app reads it. The checks cover string values and format arguments, a raw sound's file
 * header, theme attributes that must resolve to colours, drawables of the classes they are cast
 * to, the navigation graph against the bottom menu, and font files in assets. The tests share only
 * the application field and do not depend on one another.
 */
package com.xantaxi.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own resources: hosts, the numbered notification sound, theme, art, navigation, fonts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serverHostsPointAtTheLocalStandIn() {
        // The fallback URL and the only host-chooser entry are held to the same address.
        assertEquals("http://127.0.0.1:8095/", app.getString(R.string.FALLBACK_URL));
        assertArrayEquals(new String[]{"http://127.0.0.1:8095/"}, app.getResources().getStringArray(R.array.host_choosers));
        assertEquals("android", app.getString(R.string.platform));
    }

    @Test
    public void notificationSoundHasTheNumberTheCodeUses() throws Exception {
        // Resource ids are assigned at build time, so adding or removing raw resources can move
        // R.raw.message off this literal and fail here.
        assertEquals(2131689476, R.raw.message);
        try (InputStream in = app.getResources().openRawResource(2131689476)) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // These are the first four bytes of any RIFF file, the container WAV audio uses; a
            // read of fewer bytes already fails the line above.
            assertEquals("RIFF", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void formatStringsTakeTheirArguments() {
        // link_fmt takes the URL and then the link text as its two arguments, in that order.
        assertEquals("<a href=\"http://x/\">y</a>", String.format(app.getString(R.string.link_fmt), "http://x/", "y"));
        assertEquals("Message from Priravik Taxi",
                String.format(app.getString(R.string.MessageFromFmt), app.getString(R.string.app_name_long)));
        // getString with arguments formats through the resource: the version name comes first, and
        // the int build number shows in parentheses.
        assertEquals("Version 3.7.4 (228)", app.getString(R.string.versionFmt1, "3.7.4", 228));
        assertEquals(12, app.getResources().getStringArray(R.array.months_short).length);
    }

    @Test
    public void themeGivesTheColoursTheCodeReads() {
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        int[] attrs = {R.attr.AccentChipColor, R.attr.SecondaryChipColor, R.attr.BackgroundColor,
                R.attr.BackgroundWindowColor, R.attr.DarkPrimaryTextColor, R.attr.SecondaryFloatingActionButtonColor};
        for (int attr : attrs) {
            TypedValue value = new TypedValue();
            assertTrue(themed.getTheme().resolveAttribute(attr, value, true));
            // With resolveRefs true, a colour reference is followed to its value, so only a plain
            // colour passes; a colour state list would resolve to its file path string and fail.
            assertTrue(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT);
        }
        Context dialog = new ContextThemeWrapper(themed, R.style.PriravikDialogTheme);
        TypedValue value = new TypedValue();
        assertTrue(dialog.getTheme().resolveAttribute(R.attr.DarkPrimaryTextColor, value, true));

        // The size is read from the style itself, not from a theme; the 0 default makes a missing
        // textSize fail the check below.
        TypedArray a = app.obtainStyledAttributes(R.style.TextViewStyle, new int[]{android.R.attr.textSize});
        assertTrue(a.getDimension(0, 0) > 0);
        a.recycle();
    }

    @Test
    public void artLoadsAsTheCodeCastsIt() {
        Context c = new ContextThemeWrapper(app, R.style.AppTheme);
        // Each cast must match the class the XML inflates to; a changed root element throws
        // ClassCastException here.
        GradientDrawable circle = (GradientDrawable) ContextCompat.getDrawable(c, R.drawable.color_circle);
        // A shape reports -1 unless its XML gives a size, so this requires an explicit size.
        assertTrue(circle.getIntrinsicWidth() > 0);
        assertNotNull(((BitmapDrawable) ContextCompat.getDrawable(c, R.drawable.icon)).getBitmap());
        LayerDrawable splash = (LayerDrawable) ContextCompat.getDrawable(c, R.drawable.custom_splash_background);
        assertNotNull(splash.findDrawableByLayerId(R.id.layer_logo));
        int[] images = {R.drawable.back_button, R.drawable.ic_near_car, R.drawable.ic_my_location, R.drawable.icon_white,
                R.drawable.btn_tariff_selector, R.drawable.category_bus_selector, R.drawable.btn_cash_selector,
                R.drawable.btn_card_selector, R.drawable.ic_yellow_dot_12dp, R.drawable.ic_chevron_right_white_24dp};
        for (int id : images) {
            Drawable d = ContextCompat.getDrawable(c, id);
            // Vectors and bitmaps report a positive size; a drawable with no intrinsic size
            // reports -1 and fails.
            assertTrue(d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0);
        }
        assertNotNull(ContextCompat.getDrawable(c, R.drawable.selector));
        assertNotNull(ContextCompat.getDrawable(c, R.drawable.chatbox_my));
        int[] anims = {R.anim.top_down, R.anim.top_up, R.anim.bottom_up, R.anim.bottom_down, R.anim.bottom_up_without_alpha};
        for (int id : anims) {
            assertNotNull(AnimationUtils.loadAnimation(c, id));
        }
    }

    @Test
    public void bottomMenuItemsAreTheGraphsDestinations() {
        // A started activity supplies the fragment manager the FragmentNavigator needs; the graph
        // is only inflated, never navigated, so container id 1 is not looked up.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        NavigatorProvider provider = new NavigatorProvider();
        // NavInflater picks a navigator by each XML element's name, so the graph and fragment
        // navigators must be added before inflate.
        provider.addNavigator(new NavGraphNavigator(provider));
        provider.addNavigator(new FragmentNavigator(activity, activity.getSupportFragmentManager(), 1));
        NavGraph graph = new NavInflater(activity, provider).inflate(R.navigation.main_nav_graph);
        assertEquals(R.id.navigation_order, graph.getStartDestination());

        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        new MenuInflater(activity).inflate(R.menu.bottom_navigation_menu, menu);
        assertEquals(4, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            // Every bottom item id must also be a destination id, so each item can be matched to a
            // screen in the graph.
            assertNotNull(graph.findNode(menu.getItem(i).getItemId()));
        }
        // The full class name is compared, so moving or renaming the trips fragment class fails
        // this.
        assertEquals("com.priravik.priravik.feature.main.trips.TripsFragment",
                ((FragmentNavigator.Destination) graph.findNode(R.id.navigation_trips)).getClassName());
    }

    @Test
    public void fontManagerFontsAreInTheAssets() throws Exception {
        String[] fonts = {"IranSans.ttf", "IranSans_Bold.ttf", "IranSans_Medium.ttf",
                "Roboto-Regular-Compact.ttf", "Roboto-Bold-Compact.ttf", "Roboto-Medium.ttf"};
        for (String font : fonts) {
            try (InputStream in = app.getAssets().open("fonts/" + font)) {
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                // 00 01 00 00 is the TrueType sfnt version, so a file in another format fails even
                // with a .ttf name.
                assertArrayEquals(new byte[]{0, 1, 0, 0}, head);
            }
            assertNotNull(Typeface.createFromAsset(app.getAssets(), "fonts/" + font));
        }
    }
}
