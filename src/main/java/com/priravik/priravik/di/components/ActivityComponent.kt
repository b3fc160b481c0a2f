package com.priravik.priravik.di.components

import com.priravik.priravik.feature.injection.BaseViewActivity

/**
 * Injects the members that every screen shares; built for each screen with its ActivityModule.
 */
interface ActivityComponent {
    fun inject(activity: BaseViewActivity)
}
