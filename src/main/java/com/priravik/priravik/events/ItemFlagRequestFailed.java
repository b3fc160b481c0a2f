/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemFlagRequestFailed extends StringPair {

    public ItemFlagRequestFailed(String first, String second) {
        super(first, second);
    }
}
