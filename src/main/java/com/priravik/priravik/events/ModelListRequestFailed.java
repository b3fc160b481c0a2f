/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class ModelListRequestFailed extends StringPair {

    public ModelListRequestFailed(String first, String second) {
        super(first, second);
    }
}
