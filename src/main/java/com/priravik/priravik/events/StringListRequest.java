/*
 * Carries a list of plain strings together with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import java.util.List;

public class StringListRequest extends StringPair {
    public List<String> strings;

    public StringListRequest(List<String> strings, String first, String second) {
        super(first, second);
        this.strings = strings;
    }
}
