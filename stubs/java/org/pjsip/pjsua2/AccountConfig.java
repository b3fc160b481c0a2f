// Stand-in for pjsua2's AccountConfig (native SIP library, not served): an account's identity and settings, plain data.
package org.pjsip.pjsua2;

public class AccountConfig {
    public String idUri;
    public final AccountRegConfig regConfig = new AccountRegConfig();
    public final AccountSipConfig sipConfig = new AccountSipConfig();
    public final AccountNatConfig natConfig = new AccountNatConfig();
    public final AccountIpChangeConfig ipChangeConfig = new AccountIpChangeConfig();
    public final AccountMediaConfig mediaConfig = new AccountMediaConfig();

    /** Nothing native to release here. */
    public void delete() {
    }
}
