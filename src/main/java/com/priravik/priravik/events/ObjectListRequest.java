/*
 * Carries a list of KeyValue objects, in objects, together with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.KeyValue;

import java.util.List;

public class ObjectListRequest extends StringPair {
    public List<KeyValue> objects;

    public ObjectListRequest(List<KeyValue> objects, String first, String second) {
        super(first, second);
        this.objects = objects;
    }
}
