/*
 * Static setters that write dependencies into a PaymentAccountActivity's fields:
 * setPaymentAccountPresenter stores the payments analytics and setPaymentAccountAdapter stores the
 * payments interactor, each overwriting any earlier value.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.analytics.PaymentsAnalytics;

public final class PaymentAccountActivityInjector {
    public static void setPaymentAccountPresenter(PaymentAccountActivity instance, PaymentsAnalytics paymentAnalytics) {
        instance.paymentAnalytics = paymentAnalytics;
    }

    public static void setPaymentAccountAdapter(PaymentAccountActivity instance, PaymentsInteractor paymentsInteractor) {
        instance.paymentsInteractor = paymentsInteractor;
    }
}
