/*
 * Single-method contract for reacting to a back press with a Boolean result.
 */
package com.priravik.priravik.feature.main

interface FragmentCallbacks {
    fun onBackPressed(): Boolean
}
