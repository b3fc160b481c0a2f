/*
 * Carries a list of DriverNote objects, in records, together with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.DriverNote;

import java.util.List;

public class RecordListRequest extends StringPair {
    public List<DriverNote> records;

    public RecordListRequest(List<DriverNote> records, String first, String second) {
        super(first, second);
        this.records = records;
    }
}
