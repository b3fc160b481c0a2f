// Stand-in for pjsua2's SipRxData (native SIP library, not served): where a received SIP message came from.
package org.pjsip.pjsua2;

public class SipRxData {
    public String srcAddress;
}
