/*
 * Declares a component contract whose single inject method takes an AboutActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.about.AboutActivity

interface AboutActivityComponent {
    fun inject(activity: AboutActivity)
}
