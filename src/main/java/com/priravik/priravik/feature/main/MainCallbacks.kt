/*
 * Single-method contract that receives an auth click along with a screen string.
 */
package com.priravik.priravik.feature.main

interface MainCallbacks {
    fun authClick(screen: String)
}
