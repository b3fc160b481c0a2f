package com.priravik.priravik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class NetworkUtils {

    /**
     * True while the active network is connected; no connectivity service counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // No active network also counts as offline. A network that is still connecting is not
        // connected yet.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Whether the app may draw over other apps. Before M the permission is granted at install, so
     * the answer is always true there.
     */
    public static boolean canShowOverlay(Context context) {
        // Settings.canDrawOverlays exists only from M on, so this check also guards the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
