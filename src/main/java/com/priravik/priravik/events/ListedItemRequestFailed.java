/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ListedItemRequestFailed extends StringPair {

    public ListedItemRequestFailed(String first, String second) {
        super(first, second);
    }
}
