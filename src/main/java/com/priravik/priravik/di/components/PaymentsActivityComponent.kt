/*
 * Declares a component contract whose single inject method takes a PaymentsActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.payments.PaymentsActivity

interface PaymentsActivityComponent {
    fun inject(activity: PaymentsActivity)
}
