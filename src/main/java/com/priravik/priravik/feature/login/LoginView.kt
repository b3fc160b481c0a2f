package com.priravik.priravik.feature.login

import com.priravik.priravik.feature.injection.BaseView

interface LoginView : BaseView {
    /**
     * The first value limits the length of the code field when positive; callEnable offers a
     * call instead of the SMS, with callMessage as its prompt.
     */
    fun showCallPrompt(resendTimeout: Int, callEnable: Boolean, callMessage: String?)

    /**
     * success is false with a null message when the request failed or got no answer.
     */
    fun onCodeSent(success: Boolean, message: String?)
}
