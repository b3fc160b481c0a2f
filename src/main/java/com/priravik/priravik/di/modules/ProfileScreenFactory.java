/*
 * Assembles a TripPresenter from trip, payment, navigation, auth and feedback interactors, a
 * WebSocketManager and a TripView, all held as providers and resolved only when get() runs.
 * Control passes from get() to fromProviders, which resolves each provider in argument order, and
 * then to create, which calls the module and null-checks the result. newInstance builds the
 * factory without resolving anything, and code that already holds all seven values can call create
 * directly.
 */
package com.priravik.priravik.di.modules;

/**
 * Dagger factory that builds a TripPresenter by passing seven resolved dependencies to
 * ViewRideActivityModule.provideTripPresenter. Nothing is cached here, so every get() asks the
 * module for a new result.
 */
public final class ProfileScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.trip.TripPresenter> {
  /**
   * The module that actually builds the presenter; the same instance handles every request.
   */
  private final ViewRideActivityModule module;

  /**
   * This and each provider field below are resolved again on every get(), and the factory keeps no
   * resolved values.
   */
  private final javax.inject.Provider<com.priravik.priravik.domain.interactor.TripsInteractor> tripsInteractorProvider;

  private final javax.inject.Provider<com.priravik.priravik.domain.interactor.PaymentsInteractor> paymentsInteractorProvider;

  private final javax.inject.Provider<com.priravik.priravik.domain.interactor.NavigateInteractor> navigateInteractorProvider;

  /**
   * Resolved like the interactors, when get() runs rather than at construction.
   */
  private final javax.inject.Provider<com.priravik.priravik.api.WebSocketManager> webSocketManagerProvider;

  private final javax.inject.Provider<com.priravik.priravik.domain.interactor.AuthInteractor> authInteractorProvider;

  private final javax.inject.Provider<com.priravik.priravik.domain.interactor.FeedbackInteractor> feedbackInteractorProvider;

  /**
   * The TripView is one of the presenter's inputs, so it must be obtainable whenever a
   * TripPresenter is requested.
   */
  private final javax.inject.Provider<com.priravik.priravik.feature.trip.TripView> tripViewProvider;

  /**
   * Stores the eight arguments without calling any provider, so no dependency is created at
   * construction.
   */
  public ProfileScreenFactory(ViewRideActivityModule module,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.TripsInteractor> tripsInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.PaymentsInteractor> paymentsInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.NavigateInteractor> navigateInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.api.WebSocketManager> webSocketManagerProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.AuthInteractor> authInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.FeedbackInteractor> feedbackInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.feature.trip.TripView> tripViewProvider) {
    this.module = module;
    this.tripsInteractorProvider = tripsInteractorProvider;
    this.paymentsInteractorProvider = paymentsInteractorProvider;
    this.navigateInteractorProvider = navigateInteractorProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.feedbackInteractorProvider = feedbackInteractorProvider;
    this.tripViewProvider = tripViewProvider;
  }

  @Override
  public com.priravik.priravik.feature.trip.TripPresenter get() {
    // Passes all stored fields in the same order in which the constructor received them.
    return fromProviders(module, tripsInteractorProvider, paymentsInteractorProvider, navigateInteractorProvider, webSocketManagerProvider, authInteractorProvider, feedbackInteractorProvider, tripViewProvider);
  }

  public static com.priravik.priravik.feature.trip.TripPresenter fromProviders(ViewRideActivityModule module,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.TripsInteractor> tripsInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.PaymentsInteractor> paymentsInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.NavigateInteractor> navigateInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.api.WebSocketManager> webSocketManagerProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.AuthInteractor> authInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.FeedbackInteractor> feedbackInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.feature.trip.TripView> tripViewProvider) {
    // Java evaluates arguments left to right, so the providers are resolved in this order, from
    // the trips interactor first to the TripView last. If one get() throws, the later providers
    // are not resolved and the module is not called. Reordering these arguments changes that
    // resolution order.
    return create(module, tripsInteractorProvider.get(), paymentsInteractorProvider.get(), navigateInteractorProvider.get(), webSocketManagerProvider.get(), authInteractorProvider.get(), feedbackInteractorProvider.get(), tripViewProvider.get());
  }

  public static ProfileScreenFactory newInstance(ViewRideActivityModule module,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.TripsInteractor> tripsInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.PaymentsInteractor> paymentsInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.NavigateInteractor> navigateInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.api.WebSocketManager> webSocketManagerProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.AuthInteractor> authInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.domain.interactor.FeedbackInteractor> feedbackInteractorProvider,
      javax.inject.Provider<com.priravik.priravik.feature.trip.TripView> tripViewProvider) {
    // Has the same effect as the constructor but works as a static entry point, and it resolves
    // nothing.
    return new ProfileScreenFactory(module, tripsInteractorProvider, paymentsInteractorProvider, navigateInteractorProvider, webSocketManagerProvider, authInteractorProvider, feedbackInteractorProvider, tripViewProvider);
  }

  /**
   * Direct path for callers that already hold all seven values; it performs no provider lookups.
   */
  public static com.priravik.priravik.feature.trip.TripPresenter create(ViewRideActivityModule module,
      com.priravik.priravik.domain.interactor.TripsInteractor tripsInteractor,
      com.priravik.priravik.domain.interactor.PaymentsInteractor paymentsInteractor,
      com.priravik.priravik.domain.interactor.NavigateInteractor navigateInteractor,
      com.priravik.priravik.api.WebSocketManager webSocketManager,
      com.priravik.priravik.domain.interactor.AuthInteractor authInteractor,
      com.priravik.priravik.domain.interactor.FeedbackInteractor feedbackInteractor,
      com.priravik.priravik.feature.trip.TripView tripView) {
    // The arguments reach provideTripPresenter in the same order as the parameters, so a signature
    // change in the module must be mirrored here. checkNotNull turns a null presenter into a
    // NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideTripPresenter(tripsInteractor, paymentsInteractor, navigateInteractor, webSocketManager, authInteractor, feedbackInteractor, tripView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
