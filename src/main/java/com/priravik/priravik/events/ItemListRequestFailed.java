/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemListRequestFailed extends StringPair {

    public ItemListRequestFailed(String first, String second) {
        super(first, second);
    }
}
