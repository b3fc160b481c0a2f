/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemNoticeFailed extends StringPair {

    public ItemNoticeFailed(String first, String second) {
        super(first, second);
    }
}
