/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ItemHandlerRequestFailed extends StringPair {

    public ItemHandlerRequestFailed(String first, String second) {
        super(first, second);
    }
}
