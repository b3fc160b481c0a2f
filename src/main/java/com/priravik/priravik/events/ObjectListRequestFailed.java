/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ObjectListRequestFailed extends StringPair {

    public ObjectListRequestFailed(String first, String second) {
        super(first, second);
    }
}
