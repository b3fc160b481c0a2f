/*
 * Declares a component contract whose single inject method takes a BaseTariffsActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.BaseTariffsActivity

interface TariffsActivityComponent {
    fun inject(activity: BaseTariffsActivity)
}
