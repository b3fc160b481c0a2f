/*
 * Supplies a SettingsInteractor by passing an Api and a Prefs to the held ApplicationModule's
 * provideSettingsInteractor. get() hands both providers to provideServiceData, which resolves them
 * and forwards the instances to proxyProvideServiceData for the module call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.prefs.Prefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link SettingsInteractor} 的工厂
 */
public final class ServiceDataFactory implements Factory<SettingsInteractor> {
  private final ApplicationModule module;

  private final Provider<Api> apiProvider;

  /**
   * Resolved on each get() after apiProvider, and its Prefs is passed to the module as
   * preferences.
   */
  private final Provider<Prefs> settingsProvider;

  public ServiceDataFactory(ApplicationModule module, Provider<Api> apiProvider,
      Provider<Prefs> settingsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SettingsInteractor get() {
    return provideServiceData(module, apiProvider, settingsProvider);
  }

  public static SettingsInteractor provideServiceData(ApplicationModule module, Provider<Api> apiProvider,
      Provider<Prefs> settingsProvider) {
    return proxyProvideServiceData(module, apiProvider.get(), settingsProvider.get());
  }

  /**
   * Static counterpart of the constructor; the three arguments are stored unchecked, so a null one
   * fails only when get() runs.
   */
  public static ServiceDataFactory create(ApplicationModule module, Provider<Api> apiProvider,
      Provider<Prefs> settingsProvider) {
    return new ServiceDataFactory(module, apiProvider, settingsProvider);
  }

  public static SettingsInteractor proxyProvideServiceData(ApplicationModule instance, Api api,
      Prefs preferences) {
    // Calls provideSettingsInteractor; a null return throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideSettingsInteractor(api, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
