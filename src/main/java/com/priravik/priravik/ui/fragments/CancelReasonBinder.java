/*
 * Injects a CancelReasonPanelAnalytics into a CancelReasonDialogFragment by assigning it straight
 * to the fragment's cancelListener field.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalytics;

public final class CancelReasonBinder {

    public static void bindCancelListener(
            CancelReasonDialogFragment instance,
            CancelReasonPanelAnalytics cancelReasonAnalytics
    ) {
        instance.cancelListener = cancelReasonAnalytics;
    }
}
