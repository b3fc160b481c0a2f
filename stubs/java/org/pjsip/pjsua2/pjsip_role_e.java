// Stand-in for pjsua2's pjsip_role_e (native SIP library, not served): the role of a call (UAS: the incoming side).
package org.pjsip.pjsua2;

/**
 * Only UAS here; pjsua2 also has PJSIP_ROLE_UAC, the outgoing side.
 */
public enum pjsip_role_e {
    PJSIP_ROLE_UAS
}
