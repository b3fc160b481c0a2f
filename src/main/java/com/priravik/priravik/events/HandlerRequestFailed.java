/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class HandlerRequestFailed extends StringPair {

    public HandlerRequestFailed(String first, String second) {
        super(first, second);
    }
}
