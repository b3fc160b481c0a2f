/*
 * Bundles a SuccessMessageResponse and an Order with the two StringPair tag strings; the
 * constructor takes the item, then the handler, then the two strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.SuccessMessageResponse;
import com.priravik.priravik.domain.ride.Order;

public class ItemHandlerRequest extends StringPair {
    public SuccessMessageResponse item;
    public Order handler;

    public ItemHandlerRequest(SuccessMessageResponse item, Order handler, String first, String second) {
        super(first, second);
        this.item = item;
        this.handler = handler;
    }
}
