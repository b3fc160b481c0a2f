// Stand-in for pjsua2's TimeVal (native SIP library, not served): a duration in whole seconds.
package org.pjsip.pjsua2;

public class TimeVal {
    private final int sec;

    TimeVal(int sec) {
        this.sec = sec;
    }

    public int getSec() {
        return sec;
    }
}
