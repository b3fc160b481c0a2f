/*
 * Pairs a text string with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

public class TextRequest extends StringPair {
    public String text;

    public TextRequest(String text, String first, String second) {
        super(first, second);
        this.text = text;
    }
}
