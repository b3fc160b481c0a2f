/*
 * Builds a TripsPresenter from auth, trips, payments and order interactors plus a TripsView, all
 * taken from providers when get() runs, and passes them to
 * TripsFragmentModule.provideTripsPresenter. The call path is get, create, createFromProviders,
 * which resolves the providers, and provideWithDeps, which calls the module and checks its result.
 * No value is cached, so every get() resolves all five providers and calls the module again. A
 * null presenter raises a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.main.trips.TripsView;

public final class TripsFactory implements dagger.internal.Factory<TripsPresenter>
{
    /**
     * Supplies provideTripsPresenter, which does the actual construction.
     */
    private final TripsFragmentModule module;
    /**
     * The providers below are kept unresolved; they are queried on each get(), not at
     * construction.
     */
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;
    private final javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider;
    private final javax.inject.Provider<OrderInteractor> orderInteractorProvider;
    /**
     * Yields the view, which provideWithDeps receives as deps and passes last to the module.
     */
    private final javax.inject.Provider<TripsView> tripsViewProvider;

    /**
     * Assigns fields only, so provider failures appear at the first get(), not here.
     */
    public TripsFactory(TripsFragmentModule module,
                                 javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                 javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                 javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                 javax.inject.Provider<OrderInteractor> orderInteractorProvider,
                                 javax.inject.Provider<TripsView> tripsViewProvider)
    {

        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.paymentsInteractorProvider = paymentsInteractorProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.tripsViewProvider = tripsViewProvider;
    }


    /**
     * Each call runs the whole chain again; the factory keeps no earlier presenter.
     */
    @Override
    public TripsPresenter get()
    {
        return create();
    }

    public TripsPresenter create()
    {
        // Hands over providers rather than values, so resolution stays in createFromProviders.
        return createFromProviders(this.module, this.authInteractorProvider, this.tripsInteractorProvider, this.paymentsInteractorProvider, this.orderInteractorProvider, this.tripsViewProvider);
    }

    /**
     * Left-to-right argument evaluation resolves auth, trips, payments, order, then the view,
     * matching the constructor's order; if one provider throws, the later ones are skipped and the
     * module is not called.
     */
    public static TripsPresenter createFromProviders(TripsFragmentModule module,
                                                            javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                            javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                            javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                                            javax.inject.Provider<OrderInteractor> orderInteractorProvider,
                                                            javax.inject.Provider<TripsView> tripsViewProvider)
    {

        return provideWithDeps(module, authInteractorProvider.get(), tripsInteractorProvider.get(), paymentsInteractorProvider.get(), orderInteractorProvider.get(), tripsViewProvider.get());
    }


    /**
     * Static counterpart of the constructor, with the same parameter order.
     */
    public static TripsFactory newFactory(TripsFragmentModule module,
                                                 javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                 javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                 javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                                 javax.inject.Provider<OrderInteractor> orderInteractorProvider,
                                                 javax.inject.Provider<TripsView> tripsViewProvider)
    {

        return new TripsFactory(module, authInteractorProvider, tripsInteractorProvider, paymentsInteractorProvider, orderInteractorProvider, tripsViewProvider);
    }

    /**
     * For callers already holding the five values; payments comes before order here, the same
     * order in which provideTripsPresenter receives them.
     */
    public static TripsPresenter provideWithDeps(TripsFragmentModule module,
                                                      AuthInteractor authInteractor,
                                                      TripsInteractor tripsInteractor,
                                                      PaymentsInteractor paymentsInteractor,
                                                      OrderInteractor orderInteractor,
                                                      TripsView deps)
    {
        // A null from the module turns into a NullPointerException with the message below.
        return dagger.internal.Preconditions.checkNotNull(module.provideTripsPresenter(authInteractor, tripsInteractor, paymentsInteractor, orderInteractor, deps), "Cannot return null from a non-@Nullable @Provides method");
    }


}
