/*
 * Adds nothing to BaseView; it only types the splash presenter's view.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.feature.injection.BaseView

interface SplashView : BaseView
