/*
 * Builds an AuthPresenter by resolving seven interactor providers and one AuthView provider, then
 * handing the resolved values to ServiceModule.provideAuthPresenter. The instance path get,
 * create, createFromProviders, provideWithDeps only threads the stored providers down the chain.
 * The static methods let a caller run the same steps without keeping a factory. Nothing is cached,
 * so each get() resolves every provider again and asks the module for a presenter anew. The
 * module's result is checked for null before it is returned.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.auth.AuthView;
import com.priravik.priravik.feature.main.address.AddressInteractor;

public final class BaseServiceAuthFactory implements dagger.internal.Factory<AuthPresenter>
{
    /**
     * The module whose provideAuthPresenter method turns the resolved dependencies into the
     * presenter.
     */
    private final ServiceModule module;
    /**
     * The eight providers below are stored unresolved, so their values are fetched at each get()
     * and not at construction.
     */
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;
    private final javax.inject.Provider<OrderInteractor> orderInteractorProvider;
    private final javax.inject.Provider<CityInteractor> cityInteractorProvider;
    private final javax.inject.Provider<NavigateInteractor> navigateInteractorProvider;
    private final javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider;
    private final javax.inject.Provider<AddressInteractor> addressInteractorProvider;
    /**
     * Supplies the view that provideWithDeps receives as deps and passes as the last argument to
     * the module.
     */
    private final javax.inject.Provider<AuthView> authViewProvider;

    /**
     * Only stores its arguments; no provider is called here, so a provider that would fail only
     * fails when get() runs.
     */
    public BaseServiceAuthFactory(ServiceModule module,
                                 javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                 javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                 javax.inject.Provider<OrderInteractor> orderInteractorProvider,
                                 javax.inject.Provider<CityInteractor> cityInteractorProvider,
                                 javax.inject.Provider<NavigateInteractor> navigateInteractorProvider,
                                 javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                 javax.inject.Provider<AddressInteractor> addressInteractorProvider,
                                 javax.inject.Provider<AuthView> authViewProvider)
    {

        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.cityInteractorProvider = cityInteractorProvider;
        this.navigateInteractorProvider = navigateInteractorProvider;
        this.paymentsInteractorProvider = paymentsInteractorProvider;
        this.addressInteractorProvider = addressInteractorProvider;
        this.authViewProvider = authViewProvider;
    }


    /**
     * A fresh resolution per call: two get() calls make two provideAuthPresenter calls on the
     * module.
     */
    @Override
    public AuthPresenter get()
    {
        return create();
    }

    public AuthPresenter create()
    {
        // Passes the stored providers, not their values, so resolution happens inside
        // createFromProviders.
        return createFromProviders(this.module, this.authInteractorProvider, this.tripsInteractorProvider, this.orderInteractorProvider, this.cityInteractorProvider, this.navigateInteractorProvider, this.paymentsInteractorProvider, this.addressInteractorProvider, this.authViewProvider);
    }

    /**
     * Java evaluates the arguments left to right, so the providers are resolved in parameter
     * order, auth interactor first and view last; if one throws, the later ones are not called and
     * the module is never reached.
     */
    public static AuthPresenter createFromProviders(ServiceModule module,
                                                        javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                        javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                        javax.inject.Provider<OrderInteractor> orderInteractorProvider,
                                                        javax.inject.Provider<CityInteractor> cityInteractorProvider,
                                                        javax.inject.Provider<NavigateInteractor> navigateInteractorProvider,
                                                        javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                                        javax.inject.Provider<AddressInteractor> addressInteractorProvider,
                                                        javax.inject.Provider<AuthView> authViewProvider)
    {

        return provideWithDeps(module, authInteractorProvider.get(), tripsInteractorProvider.get(), orderInteractorProvider.get(), cityInteractorProvider.get(), navigateInteractorProvider.get(), paymentsInteractorProvider.get(), addressInteractorProvider.get(), authViewProvider.get());
    }


    /**
     * Static counterpart of the constructor, taking the same arguments in the same order.
     */
    public static BaseServiceAuthFactory newFactory(ServiceModule module,
                                                   javax.inject.Provider<AuthInteractor> authInteractorProvider,
                                                   javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
                                                   javax.inject.Provider<OrderInteractor> orderInteractorProvider,
                                                   javax.inject.Provider<CityInteractor> cityInteractorProvider,
                                                   javax.inject.Provider<NavigateInteractor> navigateInteractorProvider,
                                                   javax.inject.Provider<PaymentsInteractor> paymentsInteractorProvider,
                                                   javax.inject.Provider<AddressInteractor> addressInteractorProvider,
                                                   javax.inject.Provider<AuthView> authViewProvider)
    {

        return new BaseServiceAuthFactory(module, authInteractorProvider, tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, addressInteractorProvider, authViewProvider);
    }

    /**
     * Takes already resolved values, so a caller holding them can skip the providers; the view
     * arrives as deps and goes last to provideAuthPresenter.
     */
    public static AuthPresenter provideWithDeps(ServiceModule module, AuthInteractor authInteractor, TripsInteractor tripsInteractor, OrderInteractor orderInteractor, CityInteractor cityInteractor, NavigateInteractor navigateInteractor, PaymentsInteractor paymentsInteractor, AddressInteractor addressInteractor, AuthView deps)
    {
        // A null presenter from the module raises a NullPointerException with the message below
        // instead of being returned.
        return dagger.internal.Preconditions.checkNotNull(module.provideAuthPresenter(authInteractor, tripsInteractor, orderInteractor, cityInteractor, navigateInteractor, paymentsInteractor, addressInteractor, deps), "Cannot return null from a non-@Nullable @Provides method");
    }


}
