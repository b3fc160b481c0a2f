/*
 * Stores a Long id in a private field beside the tag strings.
 */
package com.priravik.priravik.events;

public class IdHolder extends StringPair {
    private Long id;

    public IdHolder(Long id, String first, String second) {
        super(first, second);
        this.id = id;
    }
}
