// Stand-in for pjsua2's pjsip_transport_type_e (native SIP library, not served): the transport kinds the app creates.
package org.pjsip.pjsua2;

/**
 * Only UDP here; pjsua2 also has TCP, TLS, IPv6 kinds and more.
 */
public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP
}
