// Stand-in for pjsua2's OnIncomingCallParam (native SIP library, not served): the id and INVITE of an incoming call.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    public int callId;
    public SipRxData rdata;
}
