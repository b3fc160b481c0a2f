/*
 * Builds an OrderPresenter through the OrderFragmentModule from six interactors, a
 * NotificationCenter, an OrderFragmentAnalytics and an OrderView. The factory keeps the module and
 * nine providers, and get() and provide() pass them to the static provide(). That method resolves
 * each provider in argument order and hands the values to provideInstance. provideInstance
 * forwards them to provideOrderPresenter and rejects a null result with a NullPointerException.
 * Nothing is cached, so every get() resolves all nine providers and calls the module once more.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics;
import com.priravik.priravik.feature.main.order.OrderPresenter;
import com.priravik.priravik.feature.main.order.OrderView;
import com.priravik.priravik.util.NotificationCenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderFactory2 implements Factory<OrderPresenter>
{
    private final OrderFragmentModule module;
    private final Provider<AuthInteractor> sessionProvider;
    private final Provider<OrderInteractor> profileProvider;
    private final Provider<CityInteractor> orderProvider;
    private final Provider<TripsInteractor> settingsProvider;
    private final Provider<NavigateInteractor> locationProvider;
    private final Provider<PaymentsInteractor> paymentProvider;
    private final Provider<NotificationCenter> preferencesProvider;
    private final Provider<OrderFragmentAnalytics> analyticsProvider;
    /**
     * Field names do not follow their types. For example, profileProvider yields the
     * OrderInteractor, orderProvider the CityInteractor and repositoryProvider the OrderView, so
     * match by type when editing.
     */
    private final Provider<OrderView> repositoryProvider;

    /**
     * Parameters are stored as given. Their order is session, profile, order, settings, location,
     * payment, preferences, analytics, repository, which differs from AuthPresenterFactory, where
     * the TripsInteractor comes second.
     */
    public OrderFactory2(
            OrderFragmentModule module,
            Provider<AuthInteractor> sessionProvider,
            Provider<OrderInteractor> profileProvider,
            Provider<CityInteractor> orderProvider,
            Provider<TripsInteractor> settingsProvider,
            Provider<NavigateInteractor> locationProvider,
            Provider<PaymentsInteractor> paymentProvider,
            Provider<NotificationCenter> preferencesProvider,
            Provider<OrderFragmentAnalytics> analyticsProvider,
            Provider<OrderView> repositoryProvider)
    {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.profileProvider = profileProvider;
        this.orderProvider = orderProvider;
        this.settingsProvider = settingsProvider;
        this.locationProvider = locationProvider;
        this.paymentProvider = paymentProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Provider entry point. It delegates to provide(), so both paths produce the presenter the
     * same way.
     */
    @Override
    public OrderPresenter get()
    {
        return provide();
    }


    public OrderPresenter provide()
    {
        return provide(module, sessionProvider, profileProvider, orderProvider, settingsProvider,
                locationProvider, paymentProvider, preferencesProvider, analyticsProvider,
                repositoryProvider);
    }

    /**
     * Java evaluates the get() calls left to right, so the AuthInteractor is fetched first and the
     * OrderView last. If one provider throws, the later ones are never asked and no presenter is
     * built.
     */
    public static OrderPresenter provide(final OrderFragmentModule module, final Provider<AuthInteractor> sessionProvider, Provider<OrderInteractor> profileProvider, Provider<CityInteractor> orderProvider, Provider<TripsInteractor> settingsProvider, Provider<NavigateInteractor> locationProvider, Provider<PaymentsInteractor> paymentProvider, Provider<NotificationCenter> preferencesProvider, Provider<OrderFragmentAnalytics> analyticsProvider, Provider<OrderView> repositoryProvider
    )
    {
        return provideInstance(
                module, sessionProvider.get(), profileProvider.get(), orderProvider.get(), settingsProvider.get(), locationProvider.get(), paymentProvider.get(), preferencesProvider.get(), analyticsProvider.get(), repositoryProvider.get());
    }

    /**
     * Has the same parameter order as the constructor and does nothing more than call it. No
     * provider is resolved here.
     */
    public static OrderFactory2 create(
            final OrderFragmentModule module,
            final Provider<AuthInteractor> sessionProvider,
            final Provider<OrderInteractor> profileProvider,
            final Provider<CityInteractor> orderProvider,
            final Provider<TripsInteractor> settingsProvider,
            final Provider<NavigateInteractor> locationProvider,
            final Provider<PaymentsInteractor> paymentProvider,
            final Provider<NotificationCenter> preferencesProvider,
            final Provider<OrderFragmentAnalytics> analyticsProvider,
            final Provider<OrderView> repositoryProvider)
    {
        return new OrderFactory2(module, sessionProvider, profileProvider, orderProvider, settingsProvider,
                locationProvider, paymentProvider, preferencesProvider, analyticsProvider,
                repositoryProvider);
    }

    /**
     * Takes resolved values, so callers that already hold the dependencies can build the presenter
     * without Provider wrappers.
     */
    public static OrderPresenter provideInstance(
            final OrderFragmentModule module,
            final AuthInteractor authInteractor,
            final OrderInteractor orderInteractor,
            final CityInteractor cityInteractor,
            final TripsInteractor tripsInteractor,
            final NavigateInteractor navigateInteractor,
            final PaymentsInteractor paymentsInteractor,
            final NotificationCenter notificationCenter,
            final OrderFragmentAnalytics orderFragmentAnalytics,
            final OrderView orderView)
    {
        // Values reach provideOrderPresenter in parameter order. Because all nine types differ, a
        // misplaced argument fails to compile rather than being wired wrongly. A null result
        // throws with the message below.
        return Preconditions.checkNotNull(module.provideOrderPresenter(
                authInteractor, orderInteractor, cityInteractor, tripsInteractor,
                navigateInteractor, paymentsInteractor, notificationCenter, orderFragmentAnalytics,
                orderView),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
