/*
 * Supplies a FeedbackInteractor by handing an Api to the held ApplicationModule's
 * provideFeedBackInteractor. get() passes the provider to provideApiService, which resolves the
 * Api, and proxyProvideApiService makes the module call and checks for null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link FeedbackInteractor} 的工厂
 */
public final class ApiServiceFactory implements Factory<FeedbackInteractor> {
  private final ApplicationModule module;

  /**
   * Resolved once per get(), so each FeedbackInteractor is built from the Api this provider
   * returns at that call.
   */
  private final Provider<Api> apiProvider;

  public ApiServiceFactory(ApplicationModule module, Provider<Api> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public FeedbackInteractor get() {
    return provideApiService(module, apiProvider);
  }

  public static FeedbackInteractor provideApiService(ApplicationModule module, Provider<Api> apiProvider) {
    return proxyProvideApiService(module, apiProvider.get());
  }

  /**
   * Stores both arguments as given; neither is null-checked here, so a null one fails only when
   * get() runs.
   */
  public static ApiServiceFactory create(ApplicationModule module, Provider<Api> apiProvider) {
    return new ApiServiceFactory(module, apiProvider);
  }

  public static FeedbackInteractor proxyProvideApiService(ApplicationModule instance, Api api) {
    // Calls provideFeedBackInteractor; null from the module throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideFeedBackInteractor(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
