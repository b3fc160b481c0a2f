/*
 * Injects an ExtraOptionsPanelAnalytics into an ExtraOptionsPanel by assigning it straight to the
 * panel's eopAnalytics field.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics;

public final class ExtraOptionsPanelBinder {

    public static void bindAnalytics(
            ExtraOptionsPanel instance,
            ExtraOptionsPanelAnalytics extraOptionsPanelAnalytics
    ) {
        instance.eopAnalytics = extraOptionsPanelAnalytics;
    }
}
