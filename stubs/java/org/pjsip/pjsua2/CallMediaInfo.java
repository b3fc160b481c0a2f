// Stand-in for pjsua2's CallMediaInfo (native SIP library, not served): the kind and status of one media stream of a call.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    public pjmedia_type type;
    public pjsua_call_media_status status;
}
