/*
 * Declares a component contract whose single inject method takes a LoginActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.LoginActivity

interface LoginActivityComponent {
    fun inject(activity: LoginActivity)
}
