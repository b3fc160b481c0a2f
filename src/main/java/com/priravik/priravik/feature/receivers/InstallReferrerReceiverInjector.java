/*
 * Hands an AnalyticsInteractor to an InstallReferrerReceiver by assigning the receiver's field
 * directly, with no checks on either argument.
 */
package com.priravik.priravik.feature.receivers;

import com.priravik.priravik.domain.interactor.AnalyticsInteractor;

public final class InstallReferrerReceiverInjector {
    public static void injectReferrerInfo(InstallReferrerReceiver installreferrerreceiver, AnalyticsInteractor analyticsinteractor) {
        installreferrerreceiver.analyticsInteractor = analyticsinteractor;
    }
}
