// Stand-in for pjsua2's AuthCredInfo (native SIP library, not served): one set of credentials, plain data.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    public String scheme;
    public String realm;
    public String username;
    public int dataType;
    public String data;
}
