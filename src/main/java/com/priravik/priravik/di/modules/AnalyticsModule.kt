/*
 * Builds one analytics object that wraps five tracking backends and exposes it to Dagger as
 * IAnalytics, then adapts it to the many per-screen analytics interfaces the app injects. Data
 * flows one way. Dagger first resolves IEventHandler through provideGlobalAttrHandler, passes it
 * into provideAnalytics, and then hands the resulting IAnalytics to every feature provider below.
 * No provider here has a scope annotation, so Dagger calls them again for each injection request,
 * and every injected feature object gets its own IAnalytics chain.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.feature.analytics.AddressEditAnalytics
import com.priravik.priravik.feature.analytics.AddressEditAnalyticsImpl
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.BaseActivityAnalytics
import com.priravik.priravik.feature.analytics.BaseActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.BaseFragmentAnalytics
import com.priravik.priravik.feature.analytics.BaseFragmentAnalyticsImpl
import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalytics
import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalyticsImpl
import com.priravik.priravik.feature.analytics.ChatAnalytics
import com.priravik.priravik.feature.analytics.ChatAnalyticsImpl
import com.priravik.priravik.feature.analytics.CitiesAnalytics
import com.priravik.priravik.feature.analytics.CitiesAnalyticsImpl
import com.priravik.priravik.feature.analytics.CommonAnalytics
import com.priravik.priravik.feature.analytics.CommonAnalyticsImpl
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalyticsImpl
import com.priravik.priravik.feature.analytics.EditRideActivityAnalytics
import com.priravik.priravik.feature.analytics.EditRideActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics
import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalyticsImpl
import com.priravik.priravik.feature.analytics.FavoritesAnalytics
import com.priravik.priravik.feature.analytics.FavoritesAnalyticsImpl
import com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics
import com.priravik.priravik.feature.analytics.FeedBackActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics
import com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.LoginActivityAnalytics
import com.priravik.priravik.feature.analytics.LoginActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.MainActivityAnalytics
import com.priravik.priravik.feature.analytics.MainActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.MeetPointAnalytics
import com.priravik.priravik.feature.analytics.MeetPointAnalyticsImpl
import com.priravik.priravik.feature.analytics.MenuAnalytics
import com.priravik.priravik.feature.analytics.MenuAnalyticsImpl
import com.priravik.priravik.feature.analytics.NetworkAnalytics
import com.priravik.priravik.feature.analytics.NetworkAnalyticsImpl
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics
import com.priravik.priravik.feature.analytics.OrderFragmentAnalyticsImpl
import com.priravik.priravik.feature.analytics.PaymentsAnalytics
import com.priravik.priravik.feature.analytics.PaymentsAnalyticsImpl
import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics
import com.priravik.priravik.feature.analytics.PreferencesActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.ProfileAnalytics
import com.priravik.priravik.feature.analytics.ProfileAnalyticsImpl
import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics
import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalyticsImpl
import com.priravik.priravik.feature.analytics.RouteAdapterAnalytics
import com.priravik.priravik.feature.analytics.RouteAdapterAnalyticsImpl
import com.priravik.priravik.feature.analytics.SplashScreenAnalytics
import com.priravik.priravik.feature.analytics.SplashScreenAnalyticsImpl
import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics
import com.priravik.priravik.feature.analytics.TrackingServiceAnalyticsImpl
import com.priravik.priravik.feature.analytics.TripAnalytics
import com.priravik.priravik.feature.analytics.TripAnalyticsImpl
import com.priravik.priravik.feature.analytics.TripsAnalytics
import com.priravik.priravik.feature.analytics.TripsAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.AdjustAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.AppsFlyerAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.CompositeAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.CrashlyticsImpl
import com.priravik.priravik.feature.analytics.core.FirebaseAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.FlurryAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.GlobalAttrHandler
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.IEventHandler
import dagger.Module
import dagger.Provides

/**
 * The Context is a constructor argument, so Dagger cannot create this module by itself. The
 * component builder has to be given an instance, for example AnalyticsModule(applicationContext).
 * That one Context is then passed to four of the five backends created in provideAnalytics.
 */
@Module
class AnalyticsModule(private val context: Context) {

    /**
     * Dagger fills globalEventHandler from provideGlobalAttrHandler in this module, because that
     * is the IEventHandler binding shown here. The module does not cache the result, so each call
     * creates new backend objects.
     */
    @Provides
    fun provideAnalytics(globalEventHandler: IEventHandler): IAnalytics {
        // The list order is the order in which CompositeAnalyticsImpl receives the backends.
        // CrashlyticsImpl is the only backend built without the Context. Whatever addEventHandler
        // returns is what gets bound as IAnalytics, so changing that method's return type changes
        // this binding.
        return CompositeAnalyticsImpl(
            listOf(
                FirebaseAnalyticsImpl(context),
                FlurryAnalyticsImpl(context),
                AppsFlyerAnalyticsImpl(context),
                AdjustAnalyticsImpl(context),
                CrashlyticsImpl()
            )
        ).addEventHandler(globalEventHandler)
    }

    /**
     * The handler is tied to MemoryCache, so Dagger reports a compile-time error if the component
     * graph has no MemoryCache binding. Because this provider is unscoped, each IAnalytics gets
     * its own GlobalAttrHandler, although they may share a MemoryCache if that binding is scoped.
     */
    @Provides
    fun provideGlobalAttrHandler(memoryCache: MemoryCache): IEventHandler {
        return GlobalAttrHandler(memoryCache)
    }

    /**
     * Every feature provider from here on follows the same pattern. It takes the composite
     * IAnalytics and returns a screen-specific implementation typed as its interface, so injection
     * sites ask for AddressEditAnalytics and never depend on the Impl class.
     */
    @Provides
    fun provideAddressEditAnalytics(analytics: IAnalytics): AddressEditAnalytics {
        return AddressEditAnalyticsImpl(analytics)
    }

    @Provides
    fun provideAddressSearchActivityAnalytics(analytics: IAnalytics): AddressSearchActivityAnalytics {
        return AddressSearchActivityAnalyticsImpl(analytics)
    }

    /**
     * The base activity and base fragment bindings are separate types. A class that injects both
     * gets two independent IAnalytics instances, each with its own backends.
     */
    @Provides
    fun provideBaseActivityAnalytics(analytics: IAnalytics): BaseActivityAnalytics {
        return BaseActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideBaseFragmentAnalytics(analytics: IAnalytics): BaseFragmentAnalytics {
        return BaseFragmentAnalyticsImpl(analytics)
    }

    @Provides
    fun provideCancelReasonPanelAnalytics(analytics: IAnalytics): CancelReasonPanelAnalytics {
        return CancelReasonPanelAnalyticsImpl(analytics)
    }

    @Provides
    fun provideChatAnalytics(analytics: IAnalytics): ChatAnalytics {
        return ChatAnalyticsImpl(analytics)
    }

    @Provides
    fun provideCitiesAnalytics(analytics: IAnalytics): CitiesAnalytics {
        return CitiesAnalyticsImpl(analytics)
    }

    /**
     * Adding a new analytics facade means adding one more method shaped like these. Dagger rejects
     * the graph at compile time if two methods return the same type within one component.
     */
    @Provides
    fun provideCommonAnalytics(analytics: IAnalytics): CommonAnalytics {
        return CommonAnalyticsImpl(analytics)
    }

    @Provides
    fun provideConfirmDriverAnalytics(analytics: IAnalytics): ConfirmDriverAnalytics {
        return ConfirmDriverAnalyticsImpl(analytics)
    }

    @Provides
    fun provideEditRideActivityAnalytics(analytics: IAnalytics): EditRideActivityAnalytics {
        return EditRideActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideExtraOptionsPanelAnalytics(analytics: IAnalytics): ExtraOptionsPanelAnalytics {
        return ExtraOptionsPanelAnalyticsImpl(analytics)
    }

    @Provides
    fun provideFavoritesAnalytics(analytics: IAnalytics): FavoritesAnalytics {
        return FavoritesAnalyticsImpl(analytics)
    }

    @Provides
    fun provideFeedBackActivityAnalytics(analytics: IAnalytics): FeedBackActivityAnalytics {
        return FeedBackActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideFullScreenMapActivityAnalytics(analytics: IAnalytics): FullScreenMapActivityAnalytics {
        return FullScreenMapActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideLoginActivityAnalytics(analytics: IAnalytics): LoginActivityAnalytics {
        return LoginActivityAnalyticsImpl(analytics)
    }

    /**
     * Dagger matches bindings by return type, not by method name. That is why this method can be
     * called provideMainAnalytics while binding MainActivityAnalytics, and renaming it does not
     * affect any injection site.
     */
    @Provides
    fun provideMainAnalytics(analytics: IAnalytics): MainActivityAnalytics {
        return MainActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideMeetPointAnalytics(analytics: IAnalytics): MeetPointAnalytics {
        return MeetPointAnalyticsImpl(analytics)
    }

    @Provides
    fun provideMenuAnalytics(analytics: IAnalytics): MenuAnalytics {
        return MenuAnalyticsImpl(analytics)
    }

    /**
     * NetworkAnalytics gets the same composite as the UI screens, so events it sends reach all
     * five backends in the list above, just like screen events.
     */
    @Provides
    fun provideNetworkAnalytics(analytics: IAnalytics): NetworkAnalytics {
        return NetworkAnalyticsImpl(analytics)
    }

    @Provides
    fun provideOrderFragmentAnalytics(analytics: IAnalytics): OrderFragmentAnalytics {
        return OrderFragmentAnalyticsImpl(analytics)
    }

    @Provides
    fun providePaymentsAnalytics(analytics: IAnalytics): PaymentsAnalytics {
        return PaymentsAnalyticsImpl(analytics)
    }

    @Provides
    fun providePreferencesActivityAnalytics(analytics: IAnalytics): PreferencesActivityAnalytics {
        return PreferencesActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideProfileAnalytics(analytics: IAnalytics): ProfileAnalytics {
        return ProfileAnalyticsImpl(analytics)
    }

    @Provides
    fun providePromoCodeActivityAnalytics(analytics: IAnalytics): PromoCodeActivityAnalytics {
        return PromoCodeActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideReplenishAccountAnalytics(analytics: IAnalytics): ReplenishAccountAnalytics {
        return ReplenishAccountAnalyticsImpl(analytics)
    }

    @Provides
    fun provideRouteAdapterAnalytics(analytics: IAnalytics): RouteAdapterAnalytics {
        return RouteAdapterAnalyticsImpl(analytics)
    }

    @Provides
    fun provideSplashScreenAnalytics(analytics: IAnalytics): SplashScreenAnalytics {
        return SplashScreenAnalyticsImpl(analytics)
    }

    @Provides
    fun provideTrackingServiceAnalytics(analytics: IAnalytics): TrackingServiceAnalytics {
        return TrackingServiceAnalyticsImpl(analytics)
    }

    /**
     * TripAnalytics and TripsAnalytics are distinct interfaces with distinct Impl classes. Each
     * has its own binding, and swapping the two return types would silently route each screen's
     * events through the other facade.
     */
    @Provides
    fun provideTripAnalytics(analytics: IAnalytics): TripAnalytics {
        return TripAnalyticsImpl(analytics)
    }

    @Provides
    fun provideTripsAnalytics(analytics: IAnalytics): TripsAnalytics {
        // Like every provider in the module, this one builds a fresh TripsAnalyticsImpl whenever a
        // consumer is injected. The consumer therefore owns its instance, and nothing here shares
        // it across screens.
        return TripsAnalyticsImpl(analytics)
    }
}
