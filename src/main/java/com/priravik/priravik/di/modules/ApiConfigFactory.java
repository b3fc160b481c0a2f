/*
 * Supplies the PingInterceptor from ApiModule.providePingInterceptor, with no inputs besides the
 * module; get(), provide() and provideFromModule all end in provideApiConfig, which throws a
 * NullPointerException with the fixed message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.PingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiConfigFactory implements Factory<PingInterceptor> {
  private final ApiModule module;

  @Override
  public PingInterceptor get() {
    return provide();
  }

  public ApiConfigFactory(ApiModule module) {
    this.module = module;
  }

  public PingInterceptor provide() {
    return provideFromModule(this.module);
  }

  public static PingInterceptor provideFromModule(ApiModule module) {
    return provideApiConfig(module);
  }

  public static ApiConfigFactory create(ApiModule module) {
    return new ApiConfigFactory(module);
  }

  /**
   * Called on every get(); this factory stores only the module and keeps no earlier result.
   */
  public static PingInterceptor provideApiConfig(ApiModule instance) {
    return Preconditions.checkNotNull(instance.providePingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
