/*
 * Holds a SuccessMessageResponse and a Long id beside the tag strings; the constructor takes the
 * item before the id.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.SuccessMessageResponse;

public class ItemIdUpdate extends StringPair {
    public Long id;
    public SuccessMessageResponse item;

    public ItemIdUpdate(SuccessMessageResponse item, Long id, String first, String second) {
        super(first, second);
        this.id = id;
        this.item = item;
    }
}
