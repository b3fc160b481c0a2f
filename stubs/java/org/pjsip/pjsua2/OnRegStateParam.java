// Stand-in for pjsua2's OnRegStateParam (native SIP library, not served): a registration result (SIP status and reason).
package org.pjsip.pjsua2;

public class OnRegStateParam {
    public pjsip_status_code code;
    public String reason;
}
