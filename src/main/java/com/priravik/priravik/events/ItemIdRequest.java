/*
 * Holds a SuccessMessageResponse and a Long id beside the two tag strings; the constructor takes
 * the item first, then the id.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.SuccessMessageResponse;

public class ItemIdRequest extends StringPair {
    public Long id;
    public SuccessMessageResponse item;

    public ItemIdRequest(SuccessMessageResponse item, Long id, String first, String second) {
        super(first, second);
        this.item = item;
        this.id = id;
    }
}
