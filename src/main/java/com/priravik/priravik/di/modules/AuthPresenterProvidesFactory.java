/*
 * Builds an AuthPresenter by resolving eight dependencies from providers and handing them to
 * FragmentModule.provideAuthPresenter. get() passes the stored module and providers to
 * provideInstance, which calls each provider's get() and forwards the results to
 * proxyProvidePresenter, where a null presenter is rejected. No result is cached here, so each
 * get() call resolves every provider again and calls the module method again.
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

public final class AuthPresenterProvidesFactory implements Factory<AuthPresenter> {
    /**
     * Field names do not match the types they supply: sessionProvider yields the AuthInteractor,
     * userProvider the TripsInteractor, settingsProvider the OrderInteractor, storeProvider the
     * CityInteractor, cacheProvider the NavigateInteractor, clientProvider the PaymentsInteractor,
     * mainRouterProvider the AddressInteractor and routerProvider the AuthView.
     */
    private final Provider<AuthInteractor> sessionProvider;
    private final Provider<TripsInteractor> userProvider;
    private final Provider<OrderInteractor> settingsProvider;
    private final Provider<CityInteractor> storeProvider;
    private final Provider<NavigateInteractor> cacheProvider;
    private final Provider<PaymentsInteractor> clientProvider;
    private final Provider<AddressInteractor> mainRouterProvider;
    private final Provider<AuthView> routerProvider;
    private final FragmentModule module;

    /**
     * Stores references only; nothing is resolved or checked here, so a null module or provider
     * surfaces as a NullPointerException on the first get() call.
     */
    public AuthPresenterProvidesFactory(FragmentModule module, Provider<AuthInteractor> sessionProvider, Provider<TripsInteractor> userProvider, Provider<OrderInteractor> settingsProvider, Provider<CityInteractor> storeProvider, Provider<NavigateInteractor> cacheProvider, Provider<PaymentsInteractor> clientProvider, Provider<AddressInteractor> mainRouterProvider, Provider<AuthView> routerProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.userProvider = userProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.clientProvider = clientProvider;
        this.mainRouterProvider = mainRouterProvider;
        this.routerProvider = routerProvider;
    }

    public static AuthPresenterProvidesFactory create(FragmentModule module, Provider<AuthInteractor> sessionProvider, Provider<TripsInteractor> userProvider, Provider<OrderInteractor> settingsProvider, Provider<CityInteractor> storeProvider, Provider<NavigateInteractor> cacheProvider, Provider<PaymentsInteractor> clientProvider, Provider<AddressInteractor> mainRouterProvider, Provider<AuthView> routerProvider) {
        return new AuthPresenterProvidesFactory(module, sessionProvider, userProvider, settingsProvider, storeProvider, cacheProvider, clientProvider, mainRouterProvider, routerProvider);
    }

    public static AuthPresenter provideInstance(FragmentModule module, Provider<AuthInteractor> sessionProvider, Provider<TripsInteractor> userProvider, Provider<OrderInteractor> settingsProvider, Provider<CityInteractor> storeProvider, Provider<NavigateInteractor> cacheProvider, Provider<PaymentsInteractor> clientProvider, Provider<AddressInteractor> mainRouterProvider, Provider<AuthView> routerProvider) {
        // Java evaluates the arguments left to right, so providers are queried in parameter order,
        // AuthInteractor first and AuthView last; if one throws, the later ones are not queried
        // and the module is never called.
        return proxyProvidePresenter(module, sessionProvider.get(), userProvider.get(), settingsProvider.get(), storeProvider.get(), cacheProvider.get(), clientProvider.get(), mainRouterProvider.get(), routerProvider.get());
    }

    /**
     * Each parameter has a distinct type, so passing the resolved instances in the wrong order
     * fails to compile rather than wiring the wrong dependency; callers already holding the
     * instances can use this method directly and skip the providers.
     */
    public static AuthPresenter proxyProvidePresenter(FragmentModule module, AuthInteractor authInteractor, TripsInteractor tripsInteractor, OrderInteractor orderInteractor, CityInteractor cityInteractor, NavigateInteractor navigateInteractor, PaymentsInteractor paymentsInteractor, AddressInteractor addressInteractor, AuthView authView) {
        return Preconditions.checkNotNull(module.provideAuthPresenter(authInteractor, tripsInteractor, orderInteractor, cityInteractor, navigateInteractor, paymentsInteractor, addressInteractor, authView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthPresenter get() {
        return provideInstance(this.module, this.sessionProvider, this.userProvider, this.settingsProvider, this.storeProvider, this.cacheProvider, this.clientProvider, this.mainRouterProvider, this.routerProvider);
    }
}
