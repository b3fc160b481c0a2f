/*
 * Fills a ProfileActivity's analytics and presenter fields from the arguments, one setter each,
 * with no checks and no required call order.
 */
package com.priravik.priravik.feature.profile;

import com.priravik.priravik.feature.analytics.ProfileAnalytics;

public final class ProfileActivityInjector {
    public static void injectNavigator(ProfileActivity profileActivity, ProfileAnalytics profileAnalytics) {
        profileActivity.profileAnalytics = profileAnalytics;
    }

    public static void injectPresenter(ProfileActivity profileActivity, ProfilePresenter profilePresenter) {
        profileActivity.profilePresenter = profilePresenter;
    }
}
