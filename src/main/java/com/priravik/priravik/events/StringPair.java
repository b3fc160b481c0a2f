/*
 * Serves as the base of the tagged types, keeping two public strings and testing them against a
 * given pair.
 */
package com.priravik.priravik.events;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns true only when both stored strings equal the arguments; the stored strings must be
     * non-null, or equals throws NullPointerException.
     */
    public boolean matches(String first, String second) {
        return this.first.equals(first) && this.second.equals(second);
    }
}
