/*
 * Builds a TrackingServicePresenter by resolving providers for the auth, trips, navigate and
 * payments interactors and for the tracking view, then handing the values to
 * TrackingServiceModule.provideTrackingServicePresenter. get() goes through create, which passes
 * the stored providers, then createFromProviders, which resolves them, then provideWithDeps, which
 * calls the module. Each get() repeats every step, so the providers and the module are called anew
 * every time. A null presenter from the module ends in a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.services.tracking.TrackingServicePresenter;
import com.priravik.priravik.feature.services.tracking.TrackingServiceView;

/**
 * Dagger factory for the TrackingServicePresenter. It is built from four interactors and the tracking
 * service view.
 */
public final class TrackingFactory implements dagger.internal.Factory<TrackingServicePresenter>
{
    /**
     * Its provideTrackingServicePresenter method does the actual construction.
     */
    private final TrackingServiceModule module;
    /**
     * Each provider below is stored unresolved.
     */
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;
    private final javax.inject.Provider<NavigateInteractor> navigateInteractorProvider;
    private final javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider;
    /**
     * Yields the TrackingServiceView, which provideWithDeps receives as deps and passes last to
     * the module.
     */
    private final javax.inject.Provider<TrackingServiceView> trackingProvider;

    /**
     * Only stores its arguments; no provider is called until get().
     */
    public TrackingFactory(TrackingServiceModule module,
                                     javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                     javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                     javax.inject.Provider<NavigateInteractor> navigateInteractorProvider,
                                     javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                     javax.inject.Provider<TrackingServiceView> trackingProvider)
    {

        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.navigateInteractorProvider = navigateInteractorProvider;
        this.paymentsInteractorProvider = paymentsInteractorProvider;
        this.trackingProvider = trackingProvider;
    }


    /**
     * Returns whatever the module returns for this call; the factory holds no earlier result.
     */
    @Override
    public TrackingServicePresenter get()
    {
        return create();
    }

    public TrackingServicePresenter create()
    {
        // Providers, not their values, are passed, which defers resolution to createFromProviders.
        return createFromProviders(this.module, this.authInteractorProvider, this.tripsInteractorProvider, this.navigateInteractorProvider, this.paymentsInteractorProvider, this.trackingProvider);
    }

    /**
     * Java evaluates the arguments left to right, so the providers are resolved auth, trips,
     * navigate, payments, then the view; a provider that throws stops the later ones, and the
     * module is never reached.
     */
    public static TrackingServicePresenter createFromProviders(TrackingServiceModule module,
                                                        javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                        javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                        javax.inject.Provider<NavigateInteractor> navigateInteractorProvider,
                                                        javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                                        javax.inject.Provider<TrackingServiceView> trackingProvider)
    {

        return provideWithDeps(module, authInteractorProvider.get(), tripsInteractorProvider.get(), navigateInteractorProvider.get(), paymentsInteractorProvider.get(), trackingProvider.get());
    }


    /**
     * Static counterpart of the constructor with identical parameter order.
     */
    public static TrackingFactory newFactory(TrackingServiceModule module,
                                                    javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                    javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                    javax.inject.Provider<NavigateInteractor> navigateInteractorProvider,
                                                    javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                                    javax.inject.Provider<TrackingServiceView> trackingProvider)
    {

        return new TrackingFactory(module, authInteractorProvider, tripsInteractorProvider,navigateInteractorProvider, paymentsInteractorProvider, trackingProvider);
    }

    /**
     * Takes resolved values, so a caller with them in hand can skip the providers entirely.
     */
    public static TrackingServicePresenter provideWithDeps(TrackingServiceModule module,
                                                 AuthInteractor authInteractor,
                                                 TripsInteractor tripsInteractor,
                                                 NavigateInteractor navigateInteractor,
                                                 PaymentsInteractor paymentsInteractor,
                                                 TrackingServiceView deps)
    {
        // The module's result is null-checked here; a null raises a NullPointerException with the
        // message below.
        return dagger.internal.Preconditions.checkNotNull(module.provideTrackingServicePresenter(authInteractor, tripsInteractor, navigateInteractor, paymentsInteractor, deps), "Cannot return null from a non-@Nullable @Provides method");
    }


}
