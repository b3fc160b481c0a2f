/*
 * Declares a component contract whose single inject method takes a MeetPointActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity

interface MeetPointComponent {
    fun inject(activity: MeetPointActivity)
}
