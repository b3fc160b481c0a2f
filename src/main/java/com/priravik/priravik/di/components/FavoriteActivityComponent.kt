/*
 * Declares two inject overloads, one for AddAddressActivity and one for AddOrEditTemplateActivity.
 * The argument's static type picks which one is called.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity

interface FavoriteActivityComponent {
    fun inject(activity: AddAddressActivity)
    fun inject(activity: AddOrEditTemplateActivity)
}
