// Stand-in for pjsua2's AccountMediaConfig (native SIP library, not served): an account's media settings.
package org.pjsip.pjsua2;

public class AccountMediaConfig {
    public boolean streamKaEnabled;
}
