// Stand-in for pjsua2's AccountNatConfig (native SIP library, not served): an account's NAT traversal settings, plain data.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    public pjsua_stun_use sipStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    public pjsua_stun_use mediaStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    public boolean iceEnabled;
    public boolean iceAggressiveNomination;
    public boolean turnEnabled;
    public long udpKaIntervalSec;
    public int contactRewriteUse;
    public int contactRewriteMethod;
}
