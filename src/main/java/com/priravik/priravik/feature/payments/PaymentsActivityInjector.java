/*
 * Hands a PaymentsActivity its PaymentsAnalytics and its PaymentsPresenter by assigning fields
 * directly. The setters are independent, and a null argument is stored unchanged.
 */
package com.priravik.priravik.feature.payments;

import com.priravik.priravik.feature.analytics.PaymentsAnalytics;

public final class PaymentsActivityInjector {
    public static void injectNavigator(PaymentsActivity paymentsActivity, PaymentsAnalytics paymentAnalytics) {
        paymentsActivity.paymentsAnalytics = paymentAnalytics;
    }

    public static void injectPresenter(PaymentsActivity paymentsActivity, PaymentsPresenter paymentsPresenter) {
        paymentsActivity.paymentsPresenter = paymentsPresenter;
    }
}
