// Stand-in for pjsua2's pjsua_state (native SIP library, not served): the lifecycle state an Endpoint records.
package org.pjsip.pjsua2;

/**
 * pjsua2 also has STARTING, before RUNNING, and CLOSING, which this stub lacks.
 */
public enum pjsua_state {
    PJSUA_STATE_NULL,
    PJSUA_STATE_CREATED,
    PJSUA_STATE_INIT,
    PJSUA_STATE_RUNNING
}
