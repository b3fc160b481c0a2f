package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.domain.interactor.AnalyticsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for AnalyticsInteractor. Each get() takes an Api from the provider and passes it to
 * module.provideAnalyticsInteractor. The factory keeps no value between calls.
 */
public final class ProvideApiServiceFactory implements Factory<AnalyticsInteractor> {
  private final ApplicationModule module;

  private final Provider<Api> provider;

  public ProvideApiServiceFactory(ApplicationModule module, Provider<Api> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AnalyticsInteractor get() {
    return provideFromProvider(module, provider);
  }

  public static AnalyticsInteractor provideFromProvider(ApplicationModule module,
      Provider<Api> provider) {
    return provideValue(module, provider.get());
  }

  public static ProvideApiServiceFactory create(ApplicationModule module, Provider<Api> provider) {
    return new ProvideApiServiceFactory(module, provider);
  }

  /**
   * Fails with the given message if module.provideAnalyticsInteractor returns null, so the result is
   * never null.
   */
  public static AnalyticsInteractor provideValue(ApplicationModule module, Api provider) {
    return Preconditions.checkNotNull(module.provideAnalyticsInteractor(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
