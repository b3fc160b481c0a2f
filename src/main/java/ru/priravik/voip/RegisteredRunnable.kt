/*
 * Tells the account listener, if one is set, that registration succeeded; its exceptions are
 * discarded.
 */
package ru.priravik.voip

internal object RegisteredRunnable: Runnable {
	override fun run() {
		VoIpManager.CallbackRegistry.accountListener()?.let { runCatching { it.onRegistered() } }
	}
}
