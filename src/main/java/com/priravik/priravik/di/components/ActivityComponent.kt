package com.priravik.priravik.di.components

import com.priravik.priravik.feature.injection.BaseViewActivity
import com.priravik.priravik.ui.activities.BaseActivity

/**
 * Injects the members that every screen shares; built for each screen with its ActivityModule.
 * A BaseActivity gets its own members too (analytics, balance, VoIP controller).
 */
interface ActivityComponent {
    /**
     * The overload is picked by the argument's static type, so pass the screen as the type whose
     * members it needs.
     */
    fun inject(activity: BaseViewActivity)
    fun inject(activity: BaseActivity)
}
