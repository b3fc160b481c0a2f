/*
 * Supplies a NetworkManager by passing a MemoryCache to the held ApplicationModule's
 * provideNetworkManager. get() hands the provider to provideReceivers, which resolves the
 * MemoryCache, and proxyProvideReceivers then calls the module.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.memory.MemoryCache;
import com.priravik.priravik.feature.receivers.NetworkManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link NetworkManager} 的工厂
 */
public final class ReceiversFactory implements Factory<NetworkManager> {
  private final ApplicationModule module;

  /**
   * Queried on each get(), so every NetworkManager is built from the MemoryCache this provider
   * returns at that moment.
   */
  private final Provider<MemoryCache> dbProvider;

  public ReceiversFactory(ApplicationModule module, Provider<MemoryCache> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public NetworkManager get() {
    return provideReceivers(module, dbProvider);
  }

  public static NetworkManager provideReceivers(ApplicationModule module,
      Provider<MemoryCache> dbProvider) {
    return proxyProvideReceivers(module, dbProvider.get());
  }

  /**
   * Stores both arguments unchecked; a null provider fails only when get() calls it.
   */
  public static ReceiversFactory create(ApplicationModule module, Provider<MemoryCache> dbProvider) {
    return new ReceiversFactory(module, dbProvider);
  }

  public static NetworkManager proxyProvideReceivers(ApplicationModule instance,
      MemoryCache db) {
    // Delegates to provideNetworkManager; a null return throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideNetworkManager(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
