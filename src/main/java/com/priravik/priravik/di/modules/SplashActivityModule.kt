/*
 * Dagger module that exposes the SplashView given at construction. It builds SplashPresenterImpl
 * from that view and the graph's AnalyticsInteractor.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.feature.splash.SplashPresenter
import com.priravik.priravik.feature.splash.SplashPresenterImpl
import com.priravik.priravik.feature.splash.SplashView
import dagger.Module
import dagger.Provides

@Module
class SplashActivityModule(private val splashView: SplashView) {

    @Provides
    fun provideSplashView(): SplashView {
        return splashView
    }

    /**
     * The method is unscoped, so each injection point gets its own SplashPresenterImpl sharing the
     * one view.
     */
    @Provides
    fun provideSplashPresenter(analyticsInteractor: AnalyticsInteractor, view: SplashView): SplashPresenter {
        return SplashPresenterImpl(analyticsInteractor, view)
    }
}
