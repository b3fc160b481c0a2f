// Stand-in for pjsua2's StringVector (native SIP library, not served): a list of strings.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class StringVector {
    final List<String> items;

    public StringVector(long capacity) {
        items = new ArrayList<>((int) capacity);
    }

    public void add(String item) {
        items.add(item);
    }
}
