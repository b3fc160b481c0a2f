/*
 * Builds a MainPresenter from seven interactors supplied by providers, passing them to
 * MainActivityV2Module.provideMainPresenter; unlike the other presenter factories here, no view
 * argument is resolved. get() forwards the stored module and providers to provideInstance, which
 * resolves each and calls proxyProvidePresenter, where a null presenter throws
 * NullPointerException. Each get() repeats the whole resolution because nothing is cached.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AnalyticsInteractor;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.main.MainPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MainPresenterProvidesFactory implements Factory<MainPresenter> {
    /**
     * sessionProvider gives the AuthInteractor, accountProvider the AnalyticsInteractor,
     * settingsProvider the OrderInteractor, storeProvider the CityInteractor, userProvider the
     * TripsInteractor, cacheProvider the NavigateInteractor and clientProvider the
     * PaymentsInteractor.
     */
    private final Provider<AuthInteractor> sessionProvider;
    private final Provider<AnalyticsInteractor> accountProvider;
    private final Provider<OrderInteractor> settingsProvider;
    private final Provider<CityInteractor> storeProvider;
    private final Provider<TripsInteractor> userProvider;
    private final Provider<NavigateInteractor> cacheProvider;
    private final Provider<PaymentsInteractor> clientProvider;
    private final MainActivityV2Module module;

    /**
     * Only stores references; a null module or provider is not caught here and surfaces as
     * NullPointerException on the first get().
     */
    public MainPresenterProvidesFactory(MainActivityV2Module module, Provider<AuthInteractor> sessionProvider, Provider<AnalyticsInteractor> accountProvider, Provider<OrderInteractor> settingsProvider, Provider<CityInteractor> storeProvider, Provider<TripsInteractor> userProvider, Provider<NavigateInteractor> cacheProvider, Provider<PaymentsInteractor> clientProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.accountProvider = accountProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.userProvider = userProvider;
        this.cacheProvider = cacheProvider;
        this.clientProvider = clientProvider;
    }

    public static MainPresenterProvidesFactory create(MainActivityV2Module module, Provider<AuthInteractor> sessionProvider, Provider<AnalyticsInteractor> accountProvider, Provider<OrderInteractor> settingsProvider, Provider<CityInteractor> storeProvider, Provider<TripsInteractor> userProvider, Provider<NavigateInteractor> cacheProvider, Provider<PaymentsInteractor> clientProvider) {
        return new MainPresenterProvidesFactory(module, sessionProvider, accountProvider, settingsProvider, storeProvider, userProvider, cacheProvider, clientProvider);
    }

    public static MainPresenter provideInstance(MainActivityV2Module module, Provider<AuthInteractor> sessionProvider, Provider<AnalyticsInteractor> accountProvider, Provider<OrderInteractor> settingsProvider, Provider<CityInteractor> storeProvider, Provider<TripsInteractor> userProvider, Provider<NavigateInteractor> cacheProvider, Provider<PaymentsInteractor> clientProvider) {
        // Arguments evaluate left to right, so AuthInteractor is resolved first and
        // PaymentsInteractor last; TripsInteractor comes fifth here but second in the
        // AuthPresenter factory, so argument orders cannot be copied between the two.
        return proxyProvidePresenter(module, sessionProvider.get(), accountProvider.get(), settingsProvider.get(), storeProvider.get(), userProvider.get(), cacheProvider.get(), clientProvider.get());
    }

    /**
     * The seven parameter types are all distinct, so an argument list out of step with
     * provideMainPresenter fails to compile instead of wiring the wrong interactor.
     */
    public static MainPresenter proxyProvidePresenter(MainActivityV2Module module, AuthInteractor authInteractor, AnalyticsInteractor analyticsInteractor, OrderInteractor orderInteractor, CityInteractor cityInteractor, TripsInteractor tripsInteractor, NavigateInteractor navigateInteractor, PaymentsInteractor paymentsInteractor) {
        return Preconditions.checkNotNull(module.provideMainPresenter(authInteractor, analyticsInteractor, orderInteractor, cityInteractor, tripsInteractor, navigateInteractor, paymentsInteractor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MainPresenter get() {
        // Every call yields whatever provideMainPresenter returns for freshly resolved
        // interactors.
        return provideInstance(this.module, this.sessionProvider, this.accountProvider, this.settingsProvider, this.storeProvider, this.userProvider, this.cacheProvider, this.clientProvider);
    }
}
