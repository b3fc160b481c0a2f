// Stand-in for pjsua2's CallOpParam (native SIP library, not served): the status code sent by answer/hangup.
package org.pjsip.pjsua2;

public class CallOpParam {
    public pjsip_status_code statusCode;
}
