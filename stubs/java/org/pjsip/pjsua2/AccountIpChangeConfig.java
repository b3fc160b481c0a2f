// Stand-in for pjsua2's AccountIpChangeConfig (native SIP library, not served): what an account does on an IP change.
package org.pjsip.pjsua2;

public class AccountIpChangeConfig {
    public boolean hangupCalls;
}
