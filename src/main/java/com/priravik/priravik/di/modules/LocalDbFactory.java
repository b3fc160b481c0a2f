/*
 * Supplies a MemoryCache by calling the held ApplicationModule's provideMemoryCache, with no
 * dependencies of its own. get() runs through provideLocalDb and proxyProvideLocalDb, so each call
 * reaches the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.memory.MemoryCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link MemoryCache} 的工厂
 */
public final class LocalDbFactory implements Factory<MemoryCache> {
  private final ApplicationModule module;

  public LocalDbFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MemoryCache get() {
    return provideLocalDb(module);
  }

  public static MemoryCache provideLocalDb(ApplicationModule module) {
    return proxyProvideLocalDb(module);
  }

  public static LocalDbFactory create(ApplicationModule module) {
    return new LocalDbFactory(module);
  }

  public static MemoryCache proxyProvideLocalDb(ApplicationModule instance) {
    // A null MemoryCache from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMemoryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
