// Stand-in for pjsua2's AccountSipConfig (native SIP library, not served): an account's credentials and SIP settings.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    public final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    public boolean authInitialEmpty;
}
