/*
 * Hangs up the account's current active call when run; VoIpAccount posts it after a delay to
 * reject an incoming call that a filter refused.
 */
package ru.priravik.voip

import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.pjsip_status_code

internal class HangupRunnable constructor(private val statusCode: pjsip_status_code?, 
		private val account: VoIpAccount, 
		private val srcAddress: String, 
		private val remoteUri: String, 
		private val call: Call): Runnable {
	override fun run() {
		// It uses the call the account holds at run time, so nothing happens if that call was
		// already cleared.
		val ac = this.account.activeCall
		if (ac != null) {
			runCatching {
				val prm = CallOpParam()
				// A filter that gave no code gets 603 Decline.
				prm.statusCode = statusCode ?: pjsip_status_code.PJSIP_SC_DECLINE
				ac.hangup(prm)
			}
		}
	}
}
