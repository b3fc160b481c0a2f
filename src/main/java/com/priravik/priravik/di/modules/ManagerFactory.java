/*
 * Supplies a NotificationCenter by calling the held ApplicationModule's provideNotificationCenter;
 * no other dependencies are needed. get() delegates through provideManager to proxyProvideManager
 * on every call, with no caching here.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.util.NotificationCenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link NotificationCenter} 的工厂
 */
public final class ManagerFactory implements Factory<NotificationCenter> {
  private final ApplicationModule module;

  public ManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NotificationCenter get() {
    return provideManager(module);
  }

  public static NotificationCenter provideManager(ApplicationModule module) {
    return proxyProvideManager(module);
  }

  public static ManagerFactory create(ApplicationModule module) {
    return new ManagerFactory(module);
  }

  public static NotificationCenter proxyProvideManager(ApplicationModule instance) {
    // Null from provideNotificationCenter throws NullPointerException with this message rather
    // than being injected.
    return Preconditions.checkNotNull(instance.provideNotificationCenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
