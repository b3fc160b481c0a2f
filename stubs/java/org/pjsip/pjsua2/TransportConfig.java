// Stand-in for pjsua2's TransportConfig (native SIP library, not served): a transport's local port, plain data.
package org.pjsip.pjsua2;

public class TransportConfig {
    public long port;
}
