/*
 * Pairs one SuccessMessageResponse, in the public item field, with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.SuccessMessageResponse;

public class ItemResult extends StringPair {
    public SuccessMessageResponse item;

    public ItemResult(SuccessMessageResponse item, String first, String second) {
        super(first, second);
        this.item = item;
    }
}
