// Stand-in for pjsua2's CallMediaInfoVector (native SIP library, not served): the media streams of a call.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class CallMediaInfoVector {
    final List<CallMediaInfo> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public CallMediaInfo get(int index) {
        return items.get(index);
    }
}
