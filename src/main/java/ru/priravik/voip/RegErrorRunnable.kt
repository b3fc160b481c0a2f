/*
 * Passes a failed registration's SIP code and reason to the account listener on the main thread.
 */
package ru.priravik.voip

import org.pjsip.pjsua2.OnRegStateParam

internal class RegErrorRunnable constructor(private val param: OnRegStateParam): Runnable {
	override fun run() {
		try {
			VoIpManager.CallbackRegistry.accountListener()?.onRegistrationFailed(this.param.code.swigValue(), this.param.reason)
		} catch (e: Exception) {
			// If reading the parameter or the callback throws, the listener gets a generic 500
			// instead.
			VoIpManager.CallbackRegistry.accountListener()?.let { runCatching { it.onRegistrationFailed(500, "Internal Server Error") } }
			VoIpManager.CallbackRegistry.reportError("onRegState", e)
		}
	}
}
