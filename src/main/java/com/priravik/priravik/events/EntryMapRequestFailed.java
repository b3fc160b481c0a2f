/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class EntryMapRequestFailed extends StringPair {

    public EntryMapRequestFailed(String first, String second) {
        super(first, second);
    }
}
