/*
 * Declares a component contract whose single inject method takes an OrderFragment.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.order.OrderFragment

interface OrderFragmentComponent {
    fun inject(orderFragment: OrderFragment)
}
