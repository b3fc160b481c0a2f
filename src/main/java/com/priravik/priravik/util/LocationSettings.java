package com.priravik.priravik.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class LocationSettings {

    /**
     * Opens the system page of this app, where a permission that was denied for good can still be
     * granted. A device without that page is left as it is.
     */
    public static void openSettings(Activity activity) {
        // The "package" uri with this app's own package name selects this app's details page, not
        // the general settings list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
