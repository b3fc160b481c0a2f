// Stand-in for pjsua2's OnCallMediaStateParam (native SIP library, not served): passed to Call.onCallMediaState.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
