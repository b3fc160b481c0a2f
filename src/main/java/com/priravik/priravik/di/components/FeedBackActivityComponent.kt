/*
 * Declares a component contract whose single inject method takes a FeedBackActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.feedback.FeedBackActivity

interface FeedBackActivityComponent {
    fun inject(activity: FeedBackActivity)
}
