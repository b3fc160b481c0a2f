/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemUpdateFailed extends StringPair {

    public ItemUpdateFailed(String first, String second) {
        super(first, second);
    }
}
