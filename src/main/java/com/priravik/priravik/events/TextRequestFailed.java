/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class TextRequestFailed extends StringPair {

    public TextRequestFailed(String first, String second) {
        super(first, second);
    }
}
