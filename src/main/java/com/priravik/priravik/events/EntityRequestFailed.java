/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class EntityRequestFailed extends StringPair {

    public EntityRequestFailed(String first, String second) {
        super(first, second);
    }
}
