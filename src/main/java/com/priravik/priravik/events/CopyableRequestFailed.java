/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class CopyableRequestFailed extends StringPair {

    public CopyableRequestFailed(String first, String second) {
        super(first, second);
    }
}
