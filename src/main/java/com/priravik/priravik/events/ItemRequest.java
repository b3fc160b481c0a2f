/*
 * Pairs one PromoCode, in the public item field, with the two tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.PromoCode;

public class ItemRequest extends StringPair {
    public PromoCode item;

    public ItemRequest(PromoCode promoCode, String first, String second) {
        super(first, second);
        this.item = promoCode;
    }
}
