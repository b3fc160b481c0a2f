/*
 * Dagger factory producing an AddressInteractor from an Api, with get(), provideFromProvider and
 * provideValue forming one call chain.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.feature.main.address.AddressInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for AddressInteractor. Each get() takes an Api from the provider and passes it to
 * module.provideAddressInteractor. The factory keeps no value between calls.
 */
public final class ProvideMainPresenterFactory implements Factory<AddressInteractor> {
  private final ApplicationModule module;

  private final Provider<Api> provider;

  public ProvideMainPresenterFactory(ApplicationModule module, Provider<Api> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AddressInteractor get() {
    return provideFromProvider(module, provider);
  }

  public static AddressInteractor provideFromProvider(ApplicationModule module,
      Provider<Api> provider) {
    // The Api is resolved before the module method runs, so a provider that throws stops
    // provideAddressInteractor from being called.
    return provideValue(module, provider.get());
  }

  /**
   * Only stores its arguments; nothing is resolved until get().
   */
  public static ProvideMainPresenterFactory create(ApplicationModule module,
      Provider<Api> provider) {
    return new ProvideMainPresenterFactory(module, provider);
  }

  /**
   * Lets callers that already hold an Api skip the provider; a null from the module becomes a
   * NullPointerException with the message shown.
   */
  public static AddressInteractor provideValue(ApplicationModule module, Api provider) {
    return Preconditions.checkNotNull(module.provideAddressInteractor(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
