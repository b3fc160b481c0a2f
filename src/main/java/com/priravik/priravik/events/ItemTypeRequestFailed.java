/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemTypeRequestFailed extends StringPair {

    public ItemTypeRequestFailed(String first, String second) {
        super(first, second);
    }
}
