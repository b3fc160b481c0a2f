package com.priravik.priravik.events;

import com.priravik.priravik.model.KeyValue;

/**
 * Posted when a row of a KeyValue list dialog is picked; tag names the list ("cancel_types",
 * "ticket_types").
 */
public class KeyValueItemSelectedEvent {
    public String tag;
    private KeyValue keyValue;

    /**
     * Subscribers compare tag to tell which list dialog the pick came from.
     */
    public KeyValueItemSelectedEvent(String tag, KeyValue keyValue) {
        this.tag = tag;
        this.keyValue = keyValue;
    }

    public KeyValue getKeyValue() {
        return keyValue;
    }
}
