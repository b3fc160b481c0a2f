/*
 * Turns login-screen callbacks into analytics events and keeps per-instance state so that some
 * events fire only once or only after a certain sequence. onPhonePrefilled records the starting
 * phone, which later edits are compared against. A hint pick sets a flag that the next
 * hint-sourced phone change consumes. The code-change and phone-change events each fire at most
 * once per instance, because their flags are cleared and never set again.
 */
package com.priravik.priravik.feature.analytics

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.util.PriravikUtils
import com.xantaxi.android.R

class LoginActivityAnalyticsImpl(val analytics: IAnalytics) : LoginActivityAnalytics {

    /**
     * Empty until onPhonePrefilled runs; a null argument is also stored as empty.
     */
    private var initialPhone = ""
    private var phoneHintUsed = false
    private var trackChangeSmsCode = true
    private var trackChangePhoneNumber = true


    override fun onScreenOpened() {
        analytics.trackEvent("pLoginScreenOpen")
    }

    override fun onLoginSuccess() {
        analytics.trackEvent("sLoginReady")
    }

    override fun onLoginError() {
        analytics.trackEvent("sLoginFailed")
    }

    override fun onBackPressed(activity: Activity) {
        val context = (activity as Context)
        // Back is tracked only when this activity is the task's single activity and also the top
        // one.
        if (PriravikUtils.getTaskActivityCount(context) == 1
            && PriravikUtils.isTopActivity(context, activity.javaClass)) {
            analytics.trackEvent("bLoginBack")
        }
    }

    override fun onPhoneHintSelected() {
        analytics.trackEvent("sPhoneFromHint")
        phoneHintUsed = true
    }

    override fun onPhoneHintCanceled() {
        phoneHintUsed = false
    }

    override fun onCallOffered() {
        analytics.trackEvent("wCallOperatorLogin")
    }

    override fun onCallClicked() {
        analytics.trackEvent("bOkCallOperatorLogin")
    }

    override fun onCodeRequested(type: String?) {
        analytics.trackEvent("bCode", "aMethod", type)
    }

    override fun onPhonePrefilled(phone: String?) {
        initialPhone = phone ?: ""
    }

    override fun onSmsReceived() {
        analytics.trackEvent("sCodeOk")
    }

    override fun onCodeChanged(text: String, count: Int) {
        if (trackChangeSmsCode && count == 1 && !TextUtils.isEmpty(text)) {
            trackChangeSmsCode = false
            analytics.trackEvent("cCode")
        }
    }

    override fun onPhoneChanged(context: Context, text: String, count: Int, fromHint: Boolean) {
        if (fromHint) {
            // The "changed after hint" event needs a preceding hint pick and fires only once per
            // pick.
            if (phoneHintUsed) {
                phoneHintUsed = false
                analytics.trackEvent("sPhoneChangedAfterHint")
            }
        } else if (trackChangePhoneNumber && (count == 1 || count > initialPhone.length)) {
            if (!TextUtils.isEmpty(text)
                && !TextUtils.equals(text, context.getString(R.string.plus))
                && !(TextUtils.equals(text, initialPhone) && text.length != 2)) {
                trackChangePhoneNumber = false
                analytics.trackEvent("cPhoneNumber")
            }
        }
    }
}
