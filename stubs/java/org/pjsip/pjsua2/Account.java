// Stand-in for pjsua2's Account (native SIP library, not served): holds its config; no registrar is contacted, so it stays unregistered.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private boolean valid;

    public void create(AccountConfig config, boolean makeDefault) {
        this.config = config;
        valid = true;
    }

    public void modify(AccountConfig config) {
        this.config = config;
    }

    public boolean isValid() {
        return valid;
    }

    /** Nothing is sent: onRegState is never called and the registration stays inactive. */
    public void setRegistration(boolean renew) {
    }

    public AccountInfo getInfo() {
        String registrar = config == null ? null : config.regConfig.registrarUri;
        return new AccountInfo(registrar != null && !registrar.isEmpty(), false);
    }

    public void delete() {
        valid = false;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
