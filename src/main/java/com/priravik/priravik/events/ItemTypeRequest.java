/*
 * Pairs one Tooltip, in the public item field, with the two tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.Tooltip;

public class ItemTypeRequest extends StringPair {
    public Tooltip item;

    public ItemTypeRequest(Tooltip tooltip, String first, String second) {
        super(first, second);
        this.item = tooltip;
    }
}
