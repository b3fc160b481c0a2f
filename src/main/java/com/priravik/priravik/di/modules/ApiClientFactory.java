/*
 * Supplies the ParamsProvider that ApiModule builds from the application and the user preferences
 * cache. A call to get() goes through provide() to the static provideWithDeps, which resolves both
 * providers and hands the values to provideApiClient. That method calls the module's
 * provideParamsProvider and throws a NullPointerException with the fixed message if the module
 * returns null. The static methods let a caller build the value without a factory instance.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.cache.UserPreferencesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiClientFactory implements Factory<ParamsProvider> {
  private final ApiModule module;

  private final Provider<PriravikApplication> applicationProvider;

  private final Provider<UserPreferencesCache> settingsStoreProvider;

  @Override
  public ParamsProvider get() {
    return provide();
  }

  public ApiClientFactory(ApiModule module,
      Provider<PriravikApplication> applicationProvider,
      Provider<UserPreferencesCache> settingsStoreProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  public ParamsProvider provide() {
    return provideWithDeps(this.module, this.applicationProvider, this.settingsStoreProvider);
  }

  /**
   * Java evaluates arguments left to right, so the application is resolved before the settings
   * store, and every call resolves both providers again.
   */
  public static ParamsProvider provideWithDeps(ApiModule instance,
      Provider<PriravikApplication> applicationProvider,
      Provider<UserPreferencesCache> settingsStoreProvider) {
    return provideApiClient(instance, applicationProvider.get(), settingsStoreProvider.get());
  }

  public static ApiClientFactory create(ApiModule module,
      Provider<PriravikApplication> applicationProvider,
      Provider<UserPreferencesCache> settingsStoreProvider) {
    return new ApiClientFactory(module, applicationProvider, settingsStoreProvider);
  }

  public static ParamsProvider provideApiClient(ApiModule instance, PriravikApplication application,
      UserPreferencesCache settingsStore) {
    return Preconditions.checkNotNull(instance.provideParamsProvider(application, settingsStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
