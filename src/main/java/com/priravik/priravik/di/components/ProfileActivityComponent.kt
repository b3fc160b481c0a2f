/*
 * Declares a component contract whose single inject method takes a ProfileActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.profile.ProfileActivity

interface ProfileActivityComponent {
    fun inject(activity: ProfileActivity)
}
