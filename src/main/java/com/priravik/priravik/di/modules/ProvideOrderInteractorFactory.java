/*
 * Dagger factory that builds an AuthInteractor from eight dependencies, each taken from its own
 * provider and handed to module.provideAuthInteractor. get() forwards to provideFromProviders,
 * which resolves every provider and passes the values to provideValue. provideValue turns a null
 * module result into a NullPointerException. Each call repeats all eight lookups, and the factory
 * stores only the module and the providers.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.auth.TripsRepository;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.prefs.Prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideOrderInteractorFactory implements Factory<AuthInteractor> {
  private final ApplicationModule module;

  private final Provider<Api> apiProvider;

  /**
   * The provider fields map to argument types as follows: orderProvider gives TripsRepository,
   * tripProvider AuthDataRepository, serviceProvider WebSocketManager, jobProvider Prefs,
   * settingsProvider PictureCache, stateProvider FeedbackInteractor and eventProvider
   * SettingsInteractor.
   */
  private final Provider<TripsRepository> orderProvider;

  private final Provider<AuthDataRepository> tripProvider;

  private final Provider<WebSocketManager> serviceProvider;

  private final Provider<Prefs> jobProvider;

  private final Provider<PictureCache> settingsProvider;

  private final Provider<FeedbackInteractor> stateProvider;

  private final Provider<SettingsInteractor> eventProvider;

  /**
   * Arguments are stored without null checks, in the order provideValue later passes their values
   * to the module.
   */
  public ProvideOrderInteractorFactory(ApplicationModule module, Provider<Api> apiProvider,
      Provider<TripsRepository> orderProvider, Provider<AuthDataRepository> tripProvider,
      Provider<WebSocketManager> serviceProvider, Provider<Prefs> jobProvider,
      Provider<PictureCache> settingsProvider, Provider<FeedbackInteractor> stateProvider,
      Provider<SettingsInteractor> eventProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.orderProvider = orderProvider;
    this.tripProvider = tripProvider;
    this.serviceProvider = serviceProvider;
    this.jobProvider = jobProvider;
    this.settingsProvider = settingsProvider;
    this.stateProvider = stateProvider;
    this.eventProvider = eventProvider;
  }

  @Override
  public AuthInteractor get() {
    return provideFromProviders(module, apiProvider, orderProvider, tripProvider, serviceProvider, jobProvider, settingsProvider, stateProvider, eventProvider);
  }

  public static AuthInteractor provideFromProviders(ApplicationModule module,
      Provider<Api> apiProvider, Provider<TripsRepository> orderProvider,
      Provider<AuthDataRepository> tripProvider, Provider<WebSocketManager> serviceProvider,
      Provider<Prefs> jobProvider, Provider<PictureCache> settingsProvider,
      Provider<FeedbackInteractor> stateProvider, Provider<SettingsInteractor> eventProvider) {
    // Java evaluates these arguments left to right, so the providers are queried from apiProvider
    // through eventProvider in that order. If one throws, the later ones are never called and the
    // module method is not reached.
    return provideValue(module, apiProvider.get(), orderProvider.get(), tripProvider.get(), serviceProvider.get(), jobProvider.get(), settingsProvider.get(), stateProvider.get(), eventProvider.get());
  }

  public static ProvideOrderInteractorFactory create(ApplicationModule module,
      Provider<Api> apiProvider, Provider<TripsRepository> orderProvider,
      Provider<AuthDataRepository> tripProvider, Provider<WebSocketManager> serviceProvider,
      Provider<Prefs> jobProvider, Provider<PictureCache> settingsProvider,
      Provider<FeedbackInteractor> stateProvider, Provider<SettingsInteractor> eventProvider) {
    // Only constructs the factory; no provider is queried until get().
    return new ProvideOrderInteractorFactory(module, apiProvider, orderProvider, tripProvider, serviceProvider, jobProvider, settingsProvider, stateProvider, eventProvider);
  }

  public static AuthInteractor provideValue(ApplicationModule module, Api apiProvider,
      TripsRepository orderProvider, AuthDataRepository tripProvider,
      WebSocketManager serviceProvider, Prefs jobProvider, PictureCache settingsProvider,
      FeedbackInteractor stateProvider, SettingsInteractor eventProvider) {
    // The eight values go to the module in parameter order; a null return throws a
    // NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideAuthInteractor(apiProvider, orderProvider, tripProvider, serviceProvider, jobProvider, settingsProvider, stateProvider, eventProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
