// Stand-in for pjsua2's Call (native SIP library, not served): a call that never connects (no network); states go to onCallState.
package org.pjsip.pjsua2;

public class Call {
    private final int id;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;

    public Call(Account account, int callId) {
        this.id = callId;
    }

    public int getId() {
        return id;
    }

    /** The peer is unknown and no media stream is ever set up. */
    public CallInfo getInfo() {
        return new CallInfo(state, pjsip_role_e.PJSIP_ROLE_UAS, "", new TimeVal(0), new CallMediaInfoVector());
    }

    /** A 1xx answer moves a new call to EARLY; a final answer waits for an ACK that cannot arrive. */
    public void answer(CallOpParam prm) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL && prm.statusCode.swigValue() < 200) {
            setState(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        }
    }

    public void hangup(CallOpParam prm) {
        setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    /** There are no media streams, so there is no media at any index. */
    public Media getMedia(long index) {
        return null;
    }

    public void delete() {
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private void setState(pjsip_inv_state next) {
        if (state == next) return;
        state = next;
        onCallState(new OnCallStateParam());
    }
}
