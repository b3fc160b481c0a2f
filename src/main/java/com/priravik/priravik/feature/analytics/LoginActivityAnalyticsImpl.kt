package com.priravik.priravik.feature.analytics

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.util.PriravikUtils
import com.xantaxi.android.R

class LoginActivityAnalyticsImpl(val analytics: IAnalytics) : LoginActivityAnalytics {

    private var initialPhone = ""
    private var phoneHintUsed = false
    private var trackChangeSmsCode = true
    private var trackChangePhoneNumber = true


    override fun openScreen() {
        analytics.track("pLoginScreenOpen")
    }

    override fun smsCodeChecked() {
        analytics.track("sLoginReady")
    }

    override fun smsCodeFailed() {
        analytics.track("sLoginFailed")
    }

    override fun backPress(activity: Activity) {
        val context = (activity as Context)
        // Tracked only when this activity is the single, topmost one in its task, meaning back
        // leaves the app.
        if (PriravikUtils.getTaskActivityCount(context) == 1
            && PriravikUtils.isTopActivity(context, activity.javaClass)) {
            analytics.track("bLoginBack")
        }
    }

    override fun setPhoneFromHint() {
        analytics.track("sPhoneFromHint")
        phoneHintUsed = true
    }

    override fun setPhoneFromHintFailed() {
        phoneHintUsed = false
    }

    override fun showCallOperatorDialog() {
        analytics.track("wCallOperatorLogin")
    }

    override fun callOperatorDialogOk() {
        analytics.track("bOkCallOperatorLogin")
    }

    override fun getSmsCode(type: String?) {
        analytics.track("bCode", "aMethod", type)
    }

    override fun initialPhone(phone: String?) {
        initialPhone = phone ?: ""
    }

    override fun autoSetSmsCode() {
        analytics.track("sCodeOk")
    }

    override fun smsCodeChanged(text: String, count: Int) {
        // Fires once per instance: the first single-character edit that leaves non-empty text.
        if (trackChangeSmsCode && count == 1 && !TextUtils.isEmpty(text)) {
            trackChangeSmsCode = false
            analytics.track("cCode")
        }
    }

    override fun phoneChanged(context: Context, text: String, count: Int, fromHint: Boolean) {
        // Hint-driven changes are reported only if a hint was applied and not yet reported, and
        // never set the manual-edit flag.
        if (fromHint) {
            if (phoneHintUsed) {
                phoneHintUsed = false
                analytics.track("sPhoneChangedAfterHint")
            }
        } else if (trackChangePhoneNumber && (count == 1 || count > initialPhone.length)) {
            // Ignored when the text is empty, just "plus", or equal to the initial phone, except
            // when that phone is two characters long.
            if (!TextUtils.isEmpty(text)
                && !TextUtils.equals(text, context.getString(R.string.plus))
                && !(TextUtils.equals(text, initialPhone) && text.length != 2)) {
                trackChangePhoneNumber = false
                analytics.track("cPhoneNumber")
            }
        }
    }
}
