/*
 * Static setter that puts the given TariffsPresenter into a BaseTariffsActivity's presenter field.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.tariffs.TariffsPresenter;

public final class BaseTariffsActivityInjector {
  public static void injectPresenter(final BaseTariffsActivity target, final TariffsPresenter presenter) {
    target.presenter = presenter;
  }
}
