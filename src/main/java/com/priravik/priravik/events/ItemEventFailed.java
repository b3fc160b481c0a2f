/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemEventFailed extends StringPair {

    public ItemEventFailed(String first, String second) {
        super(first, second);
    }
}
