// Stand-in for pjsua2's ToneDescVector (native SIP library, not served): a list of tone segments.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class ToneDescVector {
    final List<ToneDesc> items = new ArrayList<>();

    public void add(ToneDesc item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
