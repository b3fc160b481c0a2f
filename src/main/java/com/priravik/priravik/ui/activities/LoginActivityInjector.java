/*
 * Static setters that write dependencies straight into a LoginActivity's fields: setLoginRouter
 * stores the analytics object and setLoginPresenter stores the presenter, with no null check.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.LoginActivityAnalytics;
import com.priravik.priravik.feature.login.LoginPresenter;

public final class LoginActivityInjector {
    public static void setLoginRouter(LoginActivity instance, LoginActivityAnalytics analytics) {
        instance.analytics = analytics;
    }

    public static void setLoginPresenter(LoginActivity instance, LoginPresenter loginPresenter) {
        instance.loginPresenter = loginPresenter;
    }
}
