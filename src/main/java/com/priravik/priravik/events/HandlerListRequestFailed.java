/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class HandlerListRequestFailed extends StringPair {

    public HandlerListRequestFailed(String first, String second) {
        super(first, second);
    }
}
