/*
 * Supplies a CacheStorage by calling the held ApplicationModule's provideLocalDataSource; it has
 * no dependencies of its own. get() delegates through provideGateway to proxyProvideGateway, so
 * the module is asked on every call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.CacheStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link CacheStorage} 的工厂
 */
public final class GatewayFactory implements Factory<CacheStorage> {
  private final ApplicationModule module;

  public GatewayFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CacheStorage get() {
    return provideGateway(module);
  }

  public static CacheStorage provideGateway(ApplicationModule module) {
    return proxyProvideGateway(module);
  }

  public static GatewayFactory create(ApplicationModule module) {
    return new GatewayFactory(module);
  }

  public static CacheStorage proxyProvideGateway(ApplicationModule instance) {
    // Null from provideLocalDataSource throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(instance.provideLocalDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
