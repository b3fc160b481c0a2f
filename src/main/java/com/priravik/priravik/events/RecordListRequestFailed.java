/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class RecordListRequestFailed extends StringPair {

    public RecordListRequestFailed(String first, String second) {
        super(first, second);
    }
}
