/*
 * Pairs a text string with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

public class TextResult extends StringPair {
    public String text;

    public TextResult(String text, String first, String second) {
        super(first, second);
        this.text = text;
    }
}
