// Stand-in for pjsua2's MediaConfig (native SIP library, not served): media engine settings, plain data.
package org.pjsip.pjsua2;

public class MediaConfig {
    public long maxMediaPorts;
    public long clockRate;
    public long ecOptions;
    public boolean noVad;
}
