// Stand-in for pjsua2's AccountRegConfig (native SIP library, not served): an account's registration settings, plain data.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    public String registrarUri;
    public boolean registerOnAdd;
    public long timeoutSec;
    public long retryIntervalSec;
    public boolean dropCallsOnFail;
}
