/*
 * Tells the account listener, if one is set, that the account is unregistered; its exceptions are
 * discarded.
 */
package ru.priravik.voip

internal object UnregisteredRunnable: Runnable {
	override fun run() {
		VoIpManager.CallbackRegistry.accountListener()?.let { runCatching { it.onUnregistered() } }
	}
}
