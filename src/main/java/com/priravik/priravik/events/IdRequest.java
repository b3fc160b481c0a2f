/*
 * Pairs a Long id, in a public field, with the tag strings.
 */
package com.priravik.priravik.events;

public class IdRequest extends StringPair {
    public Long id;

    public IdRequest(Long id, String first, String second) {
        super(first, second);
        this.id = id;
    }
}
