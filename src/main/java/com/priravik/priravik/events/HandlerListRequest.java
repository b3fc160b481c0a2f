package com.priravik.priravik.events;

import com.priravik.priravik.domain.ride.Order;

import java.util.List;

/**
 * Event carrying a list of Order objects in rides, tagged with the two strings.
 */
public class HandlerListRequest extends StringPair {
    public List<Order> rides;

    public HandlerListRequest(List<Order> handlers, String first, String second) {
        super(first, second);
        this.rides = handlers;
    }
}
