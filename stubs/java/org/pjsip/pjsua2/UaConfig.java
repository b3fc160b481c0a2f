// Stand-in for pjsua2's UaConfig (native SIP library, not served): user agent settings, plain data.
package org.pjsip.pjsua2;

public class UaConfig {
    public long maxCalls;
    public String userAgent;
}
