/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class StringListRequestFailed extends StringPair {

    public StringListRequestFailed(String first, String second) {
        super(first, second);
    }
}
