/*
 * Declares the three notifications about an order's creation: started, done and cancelled.
 */
package com.priravik.priravik.feature.main.order

interface OrderCallbacks {
    fun onOrderCreating()

    fun onOrderCreated()

    fun onOrderCreatingCancelled()
}
