package ru.priravik.voip.util

import org.pjsip.pjsua2.pjsip_status_code

/**
 * Decides whether an incoming call is taken.
 */
interface IncomingCallFilter {
    /** Whether an INVITE from this source address may be looked at at all. */
    fun checkSource(srcAddress: String): Boolean

    /** Whether the call is accepted, and else the status it is rejected with (null gives 603 Decline). */
    fun checkCall(srcAddress: String, remoteUri: String): Pair<Boolean, pjsip_status_code?>
}
