/*
 * Holds a SuccessMessageResponse and a boolean enabled flag beside the two tag strings; the
 * constructor takes the item before the flag.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.SuccessMessageResponse;

public class ItemFlagRequest extends StringPair {
    public boolean enabled;
    public SuccessMessageResponse item;

    public ItemFlagRequest(SuccessMessageResponse item, boolean enabled, String first, String second) {
        super(first, second);
        this.item = item;
        this.enabled = enabled;
    }
}
