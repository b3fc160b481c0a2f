/*
 * Sets the public permissionHandler field of a BaseLocationFragment, which receives its location
 * permission results.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.feature.analytics.BaseFragmentAnalytics;

public final class FragmentPermissionInjector {
    public static void injectPermissionHandler(BaseLocationFragment fragment, BaseFragmentAnalytics permissionHandler) {
        fragment.permissionHandler = permissionHandler;
    }
}
