/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class TextResultFailed extends StringPair {

    public TextResultFailed(String first, String second) {
        super(first, second);
    }
}
