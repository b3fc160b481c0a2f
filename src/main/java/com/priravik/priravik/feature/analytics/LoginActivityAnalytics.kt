package com.priravik.priravik.feature.analytics

import android.app.Activity
import android.content.Context

/**
 * Analytics of the login screen: phone entry, code request and entry, operator call and result.
 */
interface LoginActivityAnalytics {

    fun onScreenOpened()

    fun onLoginSuccess()

    fun onLoginError()

    fun onBackPressed(activity: Activity)

    fun onPhoneHintSelected()

    fun onPhoneHintCanceled()

    fun onCallOffered()

    fun onCallClicked()

    fun onCodeRequested(type: String?)

    fun onPhonePrefilled(phone: String?)

    fun onSmsReceived()

    fun onCodeChanged(text: String, count: Int)

    /**
     * fromHint is true when the number came from the phone hint, not from typing; count comes with
     * the text.
     */
    fun onPhoneChanged(context: Context, text: String, count: Int, fromHint: Boolean)
}
