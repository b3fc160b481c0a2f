// Stand-in for pjsua2's Account (native SIP library, not served) and the SIP server it registers with: the server
// answers a registration and its removal at once, and sends the registered account an incoming call when a test asks.
package org.pjsip.pjsua2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class Account {
    /** The account the server holds a registration for. */
    private static Account registered;
    private static int lastCallId;

    private AccountConfig config;
    private boolean valid;
    private boolean active;
    /** The caller's URI of each incoming call, by call id, for the Call the app makes of it. */
    final Map<Integer, String> callers = new HashMap<>();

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

    /** The server takes the registration (renew) or removes it, and answers 200 OK to onRegState. */
    public void setRegistration(boolean renew) {
        active = renew;
        if (renew) registered = this;
        else if (registered == this) registered = null;
        OnRegStateParam prm = new OnRegStateParam();
        prm.code = pjsip_status_code.PJSIP_SC_OK;
        prm.reason = "OK";
        // onRegState runs inside this call, before it returns; pjsua2 reports it later, once the
        // registrar answers.
        onRegState(prm);
    }

    public AccountInfo getInfo() {
        String registrar = config == null ? null : config.regConfig.registrarUri;
        return new AccountInfo(registrar != null && !registrar.isEmpty(), active);
    }

    public void delete() {
        valid = false;
        active = false;
        if (registered == this) registered = null;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    /**
     * For a test: the server sends the registered account an INVITE from the caller's URI, from the registrar's
     * address ("sip:host:port" resolved to "address:port"). Returns false when no account is registered.
     */
    public static boolean incomingCall(String callerUri) throws UnknownHostException {
        Account to = registered;
        if (to == null) return false;
        String registrar = to.config.regConfig.registrarUri.replaceFirst("(?i)^sip:", "");
        String host = registrar.split(":")[0];
        OnIncomingCallParam prm = new OnIncomingCallParam();
        prm.callId = ++lastCallId;
        prm.rdata = new SipRxData();
        prm.rdata.srcAddress = InetAddress.getByName(host).getHostAddress() + registrar.substring(host.length());
        to.callers.put(prm.callId, callerUri);
        to.onIncomingCall(prm);
        return true;
    }
}
