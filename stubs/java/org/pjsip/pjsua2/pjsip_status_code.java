// Stand-in for pjsua2's pjsip_status_code (native SIP library, not served): the SIP status codes the app sends or checks.
package org.pjsip.pjsua2;

/**
 * Four codes only; pjsua2 has the full SIP list.
 */
public enum pjsip_status_code {
    PJSIP_SC_RINGING(180),
    PJSIP_SC_OK(200),
    PJSIP_SC_BUSY_HERE(486),
    PJSIP_SC_DECLINE(603);

    private final int code;

    pjsip_status_code(int code) {
        this.code = code;
    }

    public final int swigValue() {
        return code;
    }
}
