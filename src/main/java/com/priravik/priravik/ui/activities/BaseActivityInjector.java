/*
 * Each static method assigns one BaseActivity field from its argument with no check, so passing
 * null leaves that field null.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.analytics.BaseActivityAnalytics;
import com.priravik.priravik.feature.voip.VoipCallController;

/**
 * Sets the dependency fields of BaseActivity directly; voipClient must stay visible to this package.
 */
public final class BaseActivityInjector {
  public static void injectAnalytics(final BaseActivity target, final BaseActivityAnalytics analytics) {
    target.analytics = analytics;
  }

  public static void injectBalance(final BaseActivity target, final PaymentsInteractor balance) {
    target.balance = balance;
  }

  /**
   * Takes VoipCallController, which VoIpInteractor aliases, so the same controller object fits
   * here.
   */
  public static void injectVoipClient(final BaseActivity target, final VoipCallController voipClient) {
    target.voipClient = voipClient;
  }
}
