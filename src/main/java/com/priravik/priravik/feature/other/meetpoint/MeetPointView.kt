/*
 * Lets the presenter push suggested meet point strings to the view.
 */
package com.priravik.priravik.feature.other.meetpoint

import com.priravik.priravik.feature.injection.BaseView

interface MeetPointView : BaseView {
    fun updateSuggestedMeetPoints(list: List<String>?)
}
