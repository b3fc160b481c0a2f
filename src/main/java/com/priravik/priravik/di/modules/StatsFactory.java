/*
 * Supplies a Prefs by calling the held ApplicationModule's providePrefs; no dependencies are
 * needed. get() chains through provideStats to proxyProvideStats, reaching the module on every
 * call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.prefs.Prefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link Prefs} 的工厂
 */

public final class StatsFactory implements Factory<Prefs> {
  private final ApplicationModule module;

  public StatsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Prefs get() {
    return provideStats(module);
  }

  public static Prefs provideStats(ApplicationModule module) {
    return proxyProvideStats(module);
  }

  public static StatsFactory create(ApplicationModule module) {
    return new StatsFactory(module);
  }

  public static Prefs proxyProvideStats(ApplicationModule instance) {
    // A null Prefs from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
