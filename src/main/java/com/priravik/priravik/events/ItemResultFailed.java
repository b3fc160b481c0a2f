/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemResultFailed extends StringPair {

    public ItemResultFailed(String first, String second) {
        super(first, second);
    }
}
