// Stand-in for pjsua2's OnNatCheckStunServersCompleteParam (native SIP library, not served): result of a STUN server check (0: success).
package org.pjsip.pjsua2;

public class OnNatCheckStunServersCompleteParam {
    public int status;
}
