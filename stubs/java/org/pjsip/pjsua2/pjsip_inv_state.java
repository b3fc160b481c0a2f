// Stand-in for pjsua2's pjsip_inv_state (native SIP library, not served): the call states a stand-in Call goes through.
package org.pjsip.pjsua2;

/**
 * pjsua2 also has the CALLING, INCOMING and CONNECTING states, which this stub lacks.
 */
public enum pjsip_inv_state {
    PJSIP_INV_STATE_NULL,
    PJSIP_INV_STATE_EARLY,
    PJSIP_INV_STATE_CONFIRMED,
    PJSIP_INV_STATE_DISCONNECTED
}
