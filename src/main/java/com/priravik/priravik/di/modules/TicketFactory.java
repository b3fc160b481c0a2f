/*
 * Builds a TicketPresenter from an Api, an AuthInteractor, a TripsInteractor and a TicketView,
 * each taken from its provider when get() runs. The instance methods pass the stored providers
 * down to createFromProviders, which resolves them. provideWithDeps then calls
 * TicketActivityModule.provideTicketPresenter with the four values. No result is cached, so every
 * get() resolves all four providers and calls the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.ticket.TicketPresenter;
import com.priravik.priravik.feature.ticket.TicketView;

/**
 * Dagger factory that returns a TicketPresenter. It gets that model from the module's
 * provideTicketPresenter method.
 */
public final class TicketFactory implements dagger.internal.Factory<TicketPresenter>
{
    private final TicketActivityModule module;
    /**
     * The four providers are kept unresolved; construction fetches nothing.
     */
    private final javax.inject.Provider<Api> apiProvider;
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;
    /**
     * Supplies the view that goes last into provideTicketPresenter.
     */
    private final javax.inject.Provider<TicketView> ticketViewProvider;

    /**
     * Only assigns fields, so a broken provider is not detected until the first get().
     */
    public TicketFactory(TicketActivityModule module,
                                 javax.inject.Provider<Api> apiProvider,
                                 javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                 javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                 javax.inject.Provider<TicketView> ticketViewProvider)
    {

        this.module = module;
        this.apiProvider = apiProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.ticketViewProvider = ticketViewProvider;
    }


    /**
     * Each call asks the module again; this factory keeps no previous result.
     */
    @Override
    public TicketPresenter get()
    {
        return create();
    }

    public TicketPresenter create()
    {
        // Passes providers rather than values, so resolution is deferred to createFromProviders.
        return createFromProviders(this.module, this.apiProvider, this.authInteractorProvider, this.tripsInteractorProvider, this.ticketViewProvider);
    }

    public static TicketPresenter createFromProviders(TicketActivityModule module,
                                                              javax.inject.Provider<Api> apiProvider,
                                                              javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                              javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                              javax.inject.Provider<TicketView> ticketViewProvider)
    {

        // Arguments are evaluated left to right, so the Api is resolved first and the view last;
        // an exception from one provider stops the rest, and the module is not called.
        return provideWithDeps(module, apiProvider.get(), authInteractorProvider.get(), tripsInteractorProvider.get(), ticketViewProvider.get());
    }


    /**
     * Static form of the constructor with the same parameter order.
     */
    public static TicketFactory newFactory(TicketActivityModule module,
                                                   javax.inject.Provider<Api> apiProvider,
                                                   javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                   javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                   javax.inject.Provider<TicketView> ticketViewProvider)
    {

        return new TicketFactory(module, apiProvider, authInteractorProvider, tripsInteractorProvider, ticketViewProvider);
    }

    /**
     * The module must return a non-null TicketPresenter. A null return throws a NullPointerException
     * carrying this message.
     */
    public static TicketPresenter provideWithDeps(TicketActivityModule module, Api api, AuthInteractor authInteractor, TripsInteractor tripsInteractor, TicketView view)
    {
        return dagger.internal.Preconditions.checkNotNull(module.provideTicketPresenter(api, authInteractor, tripsInteractor, view), "Cannot return null from a non-@Nullable @Provides method");
    }
}
