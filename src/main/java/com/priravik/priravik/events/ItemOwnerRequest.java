/*
 * Pairs one SuccessMessageResponse, stored in the public owner field, with the two StringPair tag
 * strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.SuccessMessageResponse;

public class ItemOwnerRequest extends StringPair {
    public SuccessMessageResponse owner;

    public ItemOwnerRequest(SuccessMessageResponse owner, String first, String second) {
        super(first, second);
        this.owner = owner;
    }
}
