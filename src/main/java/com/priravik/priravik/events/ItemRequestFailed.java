/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemRequestFailed extends StringPair {

    public ItemRequestFailed(String first, String second) {
        super(first, second);
    }
}
