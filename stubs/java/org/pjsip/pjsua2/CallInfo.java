// Stand-in for pjsua2's CallInfo (native SIP library, not served): a snapshot of a call's state, peer and media.
package org.pjsip.pjsua2;

public class CallInfo {
    public final pjsip_inv_state state;
    public final pjsip_role_e role;
    public final String remoteUri;
    public final TimeVal connectDuration;
    public final CallMediaInfoVector media;

    CallInfo(pjsip_inv_state state, pjsip_role_e role, String remoteUri, TimeVal connectDuration, CallMediaInfoVector media) {
        this.state = state;
        this.role = role;
        this.remoteUri = remoteUri;
        this.connectDuration = connectDuration;
        this.media = media;
    }
}
