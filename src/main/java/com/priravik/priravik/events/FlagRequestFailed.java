/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class FlagRequestFailed extends StringPair {

    public FlagRequestFailed(String first, String second) {
        super(first, second);
    }
}
