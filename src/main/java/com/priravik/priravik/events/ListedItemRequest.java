/*
 * Pairs one MessageResponse, in the public item field, with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.MessageResponse;

public class ListedItemRequest extends StringPair {
    public MessageResponse item;

    public ListedItemRequest(MessageResponse messageResponse, String first, String second) {
        super(first, second);
        this.item = messageResponse;
    }
}
