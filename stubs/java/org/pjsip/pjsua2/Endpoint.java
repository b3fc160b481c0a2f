// Stand-in for pjsua2's Endpoint (native SIP library, not served): records the library lifecycle and transports, and checks the STUN servers it is given.
package org.pjsip.pjsua2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Endpoint {
    private static Endpoint instance;

    private pjsua_state state = pjsua_state.PJSUA_STATE_NULL;
    private EpConfig config;
    private final List<Long> transportPorts = new ArrayList<>();
    private StringVector stunServers;
    private final AudDevManager audDevManager = new AudDevManager();

    public Endpoint() {
        // A second Endpoint replaces the first here, while pjsua2 throws when one already exists.
        instance = this;
    }

    public static Endpoint instance() throws Error {
        if (instance == null) throw new Error("No Endpoint has been created");
        return instance;
    }

    public void libCreate() {
        state = pjsua_state.PJSUA_STATE_CREATED;
    }

    public void libInit(EpConfig config) {
        this.config = config;
        state = pjsua_state.PJSUA_STATE_INIT;
    }

    public void libStart() {
        state = pjsua_state.PJSUA_STATE_RUNNING;
    }

    public void libDestroy() {
        transportPorts.clear();
        state = pjsua_state.PJSUA_STATE_NULL;
    }

    public pjsua_state libGetState() {
        return state;
    }

    public Version libVersion() {
        // A fixed text, not a library version.
        return new Version("stand-in");
    }

    /** Returns the new transport's id; nothing is bound. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        transportPorts.add(config.port);
        return transportPorts.size() - 1;
    }

    /** Keeps the servers and checks that each one's host resolves; onNatCheckStunServersComplete gets 0 if all do. */
    public void natUpdateStunServers(StringVector servers, boolean wait) {
        stunServers = servers;
        OnNatCheckStunServersCompleteParam prm = new OnNatCheckStunServersCompleteParam();
        try {
            for (String server : servers.items) InetAddress.getByName(server.split(":")[0]);
        } catch (UnknownHostException e) {
            prm.status = 1;
        }
        onNatCheckStunServersComplete(prm);
    }

    public void onNatCheckStunServersComplete(OnNatCheckStunServersCompleteParam prm) {
    }

    /** No transport or registration is live, so there is nothing to update. */
    public void handleIpChange(IpChangeParam param) {
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    /** Hands the line to the configured LogWriter when level is within the configured log level. */
    public void utilLogWrite(int level, String sender, String msg) {
        LogWriter writer = config == null ? null : config.logConfig.writer;
        if (writer != null && level <= config.logConfig.level) writer.write(new LogEntry(level, sender + ": " + msg));
    }

    public void delete() {
        libDestroy();
        if (instance == this) instance = null;
    }
}
