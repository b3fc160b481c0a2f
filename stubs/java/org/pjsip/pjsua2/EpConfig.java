// Stand-in for pjsua2's EpConfig (native SIP library, not served): the Endpoint's log, user agent and media settings.
package org.pjsip.pjsua2;

public class EpConfig {
    public final LogConfig logConfig = new LogConfig();
    public final UaConfig uaConfig = new UaConfig();
    public final MediaConfig medConfig = new MediaConfig();
}
