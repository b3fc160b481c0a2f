// Stand-in for pjsua2's pjsua_stun_use (native SIP library, not served): how an account uses STUN.
package org.pjsip.pjsua2;

/**
 * Only DEFAULT here; pjsua2 also has DISABLED and RETRY_ON_FAILURE.
 */
public enum pjsua_stun_use {
    PJSUA_STUN_USE_DEFAULT
}
