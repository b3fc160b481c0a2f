// Stand-in for pjsua2's Call (native SIP library, not served): an incoming call from the stand-in SIP server's caller,
// with no media; its states go to onCallState.
package org.pjsip.pjsua2;

public class Call {
    private final int id;
    private final String remoteUri;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private long confirmedAt;
    private long endedAt;

    public Call(Account account, int callId) {
        this.id = callId;
        String caller = account.callers.get(callId);
        this.remoteUri = caller == null ? "" : caller;
    }

    public int getId() {
        return id;
    }

    /** No media stream is ever set up; the connected time counts from the caller's ACK. */
    public CallInfo getInfo() {
        long end = endedAt > 0 ? endedAt : System.currentTimeMillis();
        int sec = confirmedAt > 0 ? (int) ((end - confirmedAt) / 1000) : 0;
        return new CallInfo(state, pjsip_role_e.PJSIP_ROLE_UAS, remoteUri, new TimeVal(sec), new CallMediaInfoVector());
    }

    /** A 1xx answer moves a new call to EARLY; a 2xx answer to a ringing call is acknowledged by the caller. */
    public void answer(CallOpParam prm) {
        int code = prm.statusCode.swigValue();
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL && code < 200) {
            setState(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY && code / 100 == 2) {
            confirmedAt = System.currentTimeMillis();
            setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        }
    }

    public void hangup(CallOpParam prm) {
        // The status code in prm is ignored; pjsua2 sends it to the caller.
        endedAt = System.currentTimeMillis();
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
