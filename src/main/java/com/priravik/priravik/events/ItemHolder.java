/*
 * Wraps one PayCommand in a public field and, unlike its neighbours, has no tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.domain.ride.PayCommand;

public class ItemHolder {
    public PayCommand item;

    public ItemHolder(PayCommand payCommand) {
        this.item = payCommand;
    }
}
