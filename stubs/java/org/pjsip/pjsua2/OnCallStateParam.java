// Stand-in for pjsua2's OnCallStateParam (native SIP library, not served): passed to Call.onCallState; read the state from Call.getInfo().
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
