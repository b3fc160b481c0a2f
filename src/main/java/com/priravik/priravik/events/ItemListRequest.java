/*
 * Carries a list of Transaction objects, in items, together with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.Transaction;

import java.util.List;

public class ItemListRequest extends StringPair {
    public List<Transaction> items;

    public ItemListRequest(List<Transaction> items, String first, String second) {
        super(first, second);
        this.items = items;
    }
}
