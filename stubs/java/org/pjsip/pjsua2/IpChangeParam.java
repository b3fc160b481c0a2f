// Stand-in for pjsua2's IpChangeParam (native SIP library, not served): options for Endpoint.handleIpChange.
package org.pjsip.pjsua2;

public class IpChangeParam {
    public boolean restartListener;
}
