// Stand-in for pjsua2's pjsua_call_media_status (native SIP library, not served): the status of a call's media stream.
package org.pjsip.pjsua2;

/**
 * Only ACTIVE here; pjsua2 also has NONE, LOCAL_HOLD, REMOTE_HOLD and ERROR.
 */
public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE
}
