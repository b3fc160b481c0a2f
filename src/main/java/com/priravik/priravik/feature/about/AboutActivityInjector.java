/*
 * Hands an AboutPresenter to an AboutActivity by plain field assignment, with no checks.
 */
package com.priravik.priravik.feature.about;

public final class AboutActivityInjector {
    public static void injectPresenter(AboutActivity aboutActivity, AboutPresenter aboutPresenter) {
        aboutActivity.aboutPresenter = aboutPresenter;
    }
}
