/*
 * Carries a map from String keys to OrderItem values beside the two StringPair tag strings,
 * storing the map reference exactly as given.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.OrderItem;

import java.util.Map;

public class EntryMapRequest extends StringPair {
    public Map<String, OrderItem> entries;

    public EntryMapRequest(Map<String, OrderItem> entries, String first, String second) {
        super(first, second);
        this.entries = entries;
    }
}
