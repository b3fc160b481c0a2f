/*
 * Wraps a Kotlin lambda so it can be passed as a Runnable.
 */
package ru.priravik.voip

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
