/*
 * Builds a SplashPresenter from an AnalyticsInteractor and a SplashView, both taken from providers
 * at call time, by passing them to SplashActivityModule.provideSplashPresenter. Each get() walks
 * create, createFromProviders and provideWithDeps and resolves both providers again, with no
 * caching. A null presenter from the module ends in a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AnalyticsInteractor;
import com.priravik.priravik.feature.splash.SplashPresenter;
import com.priravik.priravik.feature.splash.SplashView;

public final class SplashScreenFactory implements dagger.internal.Factory<SplashPresenter>
{
    private final SplashActivityModule module;
    private final javax.inject.Provider<AnalyticsInteractor> analyticsInteractorProvider;
    /**
     * The view provider is stored unresolved; nothing is fetched until get() runs.
     */
    private final javax.inject.Provider<SplashView> splashViewProvider;

    /**
     * Stores its arguments only.
     */
    public SplashScreenFactory(SplashActivityModule module,
                                         javax.inject.Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                         javax.inject.Provider<SplashView> splashViewProvider)
    {

        this.module = module;
        this.analyticsInteractorProvider = analyticsInteractorProvider;
        this.splashViewProvider = splashViewProvider;
    }


    @Override
    public SplashPresenter get()
    {
        return create();
    }

    public SplashPresenter create()
    {
        // Hands over the providers themselves, so they are resolved inside createFromProviders.
        return createFromProviders(this.module, this.analyticsInteractorProvider, this.splashViewProvider);
    }

    public static SplashPresenter createFromProviders(SplashActivityModule module,
                                                          javax.inject.Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                                          javax.inject.Provider<SplashView> splashViewProvider)
    {

        // The interactor is resolved before the view, by Java's left-to-right argument order; if
        // its provider throws, the view provider is never called.
        return provideWithDeps(module, analyticsInteractorProvider.get(), splashViewProvider.get());
    }


    public static SplashScreenFactory newFactory(SplashActivityModule module,
                                                       javax.inject.Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                                       javax.inject.Provider<SplashView> splashViewProvider)
    {
        return new SplashScreenFactory(module, analyticsInteractorProvider, splashViewProvider);
    }

    /**
     * Entry point for callers that already hold both values and need no providers.
     */
    public static SplashPresenter provideWithDeps(SplashActivityModule module, AnalyticsInteractor interactor, SplashView splashView)
    {
        return dagger.internal.Preconditions.checkNotNull(module.provideSplashPresenter(interactor, splashView), "Cannot return null from a non-@Nullable @Provides method");
    }
}
