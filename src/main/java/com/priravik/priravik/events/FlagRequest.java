/*
 * Pairs a single boolean, stored as ok, with the two tag strings.
 */
package com.priravik.priravik.events;

public class FlagRequest extends StringPair {
    public boolean ok;

    public FlagRequest(boolean flag, String first, String second) {
        super(first, second);
        this.ok = flag;
    }
}
