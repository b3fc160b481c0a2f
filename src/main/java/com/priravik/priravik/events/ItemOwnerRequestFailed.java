/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemOwnerRequestFailed extends StringPair {

    public ItemOwnerRequestFailed(String first, String second) {
        super(first, second);
    }
}
