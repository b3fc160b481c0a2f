// Stand-in for pjsua2's ToneDesc (native SIP library, not served): one dual-frequency tone segment, plain data.
package org.pjsip.pjsua2;

public class ToneDesc {
    public short freq1;
    public short freq2;
    public short on_msec;
    public short off_msec;
}
