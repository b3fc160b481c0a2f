// Stand-in for pjsua2's AccountInfo (native SIP library, not served): a snapshot of an account's registration state.
package org.pjsip.pjsua2;

public class AccountInfo {
    public final boolean regIsConfigured;
    public final boolean regIsActive;

    AccountInfo(boolean regIsConfigured, boolean regIsActive) {
        this.regIsConfigured = regIsConfigured;
        this.regIsActive = regIsActive;
    }
}
