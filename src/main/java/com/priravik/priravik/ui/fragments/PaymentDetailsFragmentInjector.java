/*
 * Sets the analytics presenter of a PaymentDetailsFragment by writing its public presenter field.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.feature.analytics.PaymentsAnalytics;

public final class PaymentDetailsFragmentInjector {
    public static void setPresenter(PaymentDetailsFragment target, PaymentsAnalytics presenter) {
        target.presenter = presenter;
    }
}
