/*
 * Declares a component contract whose single inject method takes a MainActivityV2.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.MainActivityV2

interface MainActivityV2Component {
    fun inject(activity: MainActivityV2)
}
