/*
 * Pairs one Order, held in the handler field, with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.domain.ride.Order;

public class HandlerRequest extends StringPair {
    public Order handler;

    public HandlerRequest(Order handler, String first, String second) {
        super(first, second);
        this.handler = handler;
    }
}
