/*
 * Supplies a PictureCache by calling the held ApplicationModule's providePictureCache, with no
 * dependencies of its own. get() runs through provideSettings and proxyProvideSettings, so the
 * module is asked again on every call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.PictureCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link PictureCache} 的工厂
 */
public final class SettingsFactory implements Factory<PictureCache> {
  private final ApplicationModule module;

  public SettingsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PictureCache get() {
    return provideSettings(module);
  }

  public static PictureCache provideSettings(ApplicationModule module) {
    return proxyProvideSettings(module);
  }

  public static SettingsFactory create(ApplicationModule module) {
    return new SettingsFactory(module);
  }

  public static PictureCache proxyProvideSettings(ApplicationModule instance) {
    // Null from providePictureCache throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.providePictureCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
