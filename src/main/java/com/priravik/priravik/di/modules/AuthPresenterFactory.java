/*
 * Builds an AuthPresenter from the ActivityModule out of seven interactors and an AuthView. The
 * instance holds the module and eight providers, and get() and provide() forward them to the
 * static provide(). That method resolves each provider in argument order and passes the values to
 * provideInstance, which calls provideAuthPresenter and rejects a null result. Nothing is cached
 * here, so each get() resolves every provider and calls the module again.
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
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthPresenterFactory implements Factory<AuthPresenter>
{
    private final ActivityModule module;
    private final Provider<AuthInteractor> sessionProvider;
    private final Provider<TripsInteractor> settingsProvider;
    private final Provider<OrderInteractor> profileProvider;
    private final Provider<CityInteractor> orderProvider;
    private final Provider<NavigateInteractor> locationProvider;
    private final Provider<PaymentsInteractor> paymentProvider;
    private final Provider<AddressInteractor> mainRouterProvider;
    /**
     * Each field is known by its type rather than its name: presenterProvider yields the AuthView,
     * mainRouterProvider the AddressInteractor and settingsProvider the TripsInteractor, so match
     * by type when editing.
     */
    private final Provider<AuthView> presenterProvider;

    public AuthPresenterFactory(
            ActivityModule module,
            Provider<AuthInteractor> sessionProvider,
            Provider<TripsInteractor> settingsProvider,
            Provider<OrderInteractor> profileProvider,
            Provider<CityInteractor> orderProvider,
            Provider<NavigateInteractor> locationProvider,
            Provider<PaymentsInteractor> paymentProvider,
            Provider<AddressInteractor> mainRouterProvider,
            Provider<AuthView> presenterProvider)
    {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.profileProvider = profileProvider;
        this.orderProvider = orderProvider;
        this.locationProvider = locationProvider;
        this.paymentProvider = paymentProvider;
        this.mainRouterProvider = mainRouterProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Provider entry point. It only runs provide(), so both paths build the presenter the same
     * way.
     */
    @Override
    public AuthPresenter get()
    {
        return provide();
    }


    public AuthPresenter provide()
    {
        return provide(module, sessionProvider, settingsProvider, profileProvider, orderProvider, locationProvider, paymentProvider, mainRouterProvider, presenterProvider);
    }

    /**
     * Java evaluates arguments left to right, so the providers are resolved in the order session,
     * settings, profile, order, location, payment, mainRouter, presenter. If one provider throws,
     * the ones after it are never asked and no presenter is built.
     */
    public static AuthPresenter provide(final ActivityModule module, final Provider<AuthInteractor> sessionProvider, Provider<TripsInteractor> settingsProvider, Provider<OrderInteractor> profileProvider, Provider<CityInteractor> orderProvider, Provider<NavigateInteractor> locationProvider, Provider<PaymentsInteractor> paymentProvider, Provider<AddressInteractor> mainRouterProvider, Provider<AuthView> presenterProvider
    )
    {
        return provideInstance(module, sessionProvider.get(), settingsProvider.get(), profileProvider.get(), orderProvider.get(), locationProvider.get(), paymentProvider.get(), mainRouterProvider.get(), presenterProvider.get());
    }

    /**
     * Static alternative to the constructor with the same parameter order. It resolves nothing and
     * only stores the providers.
     */
    public static AuthPresenterFactory create(
            final ActivityModule module,
            final Provider<AuthInteractor> sessionProvider,
            final Provider<TripsInteractor> settingsProvider,
            final Provider<OrderInteractor> profileProvider,
            final Provider<CityInteractor> orderProvider,
            final Provider<NavigateInteractor> locationProvider,
            final Provider<PaymentsInteractor> paymentProvider,
            final Provider<AddressInteractor> mainRouterProvider,
            final Provider<AuthView> presenterProvider)
    {
        return new AuthPresenterFactory(module, sessionProvider, settingsProvider, profileProvider,
                orderProvider, locationProvider, paymentProvider, mainRouterProvider,
                presenterProvider);
    }

    /**
     * Takes already resolved values rather than providers, so it can be called without any
     * Provider wrapping.
     */
    public static AuthPresenter provideInstance(
            final ActivityModule module,
            final AuthInteractor authInteractor,
            final TripsInteractor tripsInteractor,
            final OrderInteractor orderInteractor,
            final CityInteractor cityInteractor,
            final NavigateInteractor navigateInteractor,
            final PaymentsInteractor paymentsInteractor,
            final AddressInteractor addressInteractor,
            final AuthView authView)
    {
        // Values reach provideAuthPresenter in parameter order. Because every argument has a
        // distinct type, a swapped argument fails to compile rather than being wired wrongly. A
        // null result throws NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideAuthPresenter(
                authInteractor, tripsInteractor, orderInteractor, cityInteractor, navigateInteractor,
                paymentsInteractor, addressInteractor, authView),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
