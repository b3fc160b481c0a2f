/*
 * Declares a component contract whose single inject method takes a SplashScreen.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.splash.SplashScreen

interface SplashActivityComponent {
    fun inject(activity: SplashScreen)
}
