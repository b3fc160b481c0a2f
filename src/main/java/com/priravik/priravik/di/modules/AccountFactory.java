/*
 * Supplies an ApiConfig by calling the held ApplicationModule's provideWebSocketInteractor, with
 * no other dependencies. get() goes through the static provideAccount and then
 * proxyProvideAccount, so the module is asked again on every call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.ApiConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link ApiConfig} 的工厂
 */
public final class AccountFactory implements Factory<ApiConfig> {
  private final ApplicationModule module;

  public AccountFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApiConfig get() {
    return provideAccount(module);
  }

  public static ApiConfig provideAccount(ApplicationModule module) {
    return proxyProvideAccount(module);
  }

  /**
   * Static alternative to the constructor; it stores the module without checking it, so a null
   * module only fails later, on get().
   */
  public static AccountFactory create(ApplicationModule module) {
    return new AccountFactory(module);
  }

  public static ApiConfig proxyProvideAccount(ApplicationModule instance) {
    // Delegates to provideWebSocketInteractor; a null ApiConfig throws a NullPointerException rather than
    // being injected.
    return Preconditions.checkNotNull(instance.provideWebSocketInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
