/*
 * Supplies the ApiErrorHandler from ApiModule.provideApiErrorHandler, with no inputs besides the
 * module; get(), provide() and provideFromModule all end in provideApiErrorHandler, which throws a
 * NullPointerException with the fixed message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.hosts.ApiErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiErrorHandlerFactory implements Factory<ApiErrorHandler> {
  private final ApiModule module;

  @Override
  public ApiErrorHandler get() {
    return provide();
  }

  public ApiErrorHandlerFactory(ApiModule module) {
    this.module = module;
  }

  public ApiErrorHandler provide() {
    return provideFromModule(this.module);
  }

  public static ApiErrorHandler provideFromModule(ApiModule module) {
    return provideApiErrorHandler(module);
  }

  public static ApiErrorHandlerFactory create(ApiModule module) {
    return new ApiErrorHandlerFactory(module);
  }

  /**
   * The module is asked again on every get(); nothing besides the module is held between calls.
   */
  public static ApiErrorHandler provideApiErrorHandler(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideApiErrorHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
