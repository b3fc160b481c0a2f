/*
 * Pairs a RouteInfo, kept in the public item field, with the two StringPair tag strings, and can
 * copy another instance.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.RouteInfo;

public class CopyableRequest extends StringPair {
    public RouteInfo item;

    /**
     * Copies the fields one by one, so the new object shares the same RouteInfo reference and does
     * not get a duplicate.
     */
    public CopyableRequest(CopyableRequest copyableRequest) {
        this(copyableRequest.item, copyableRequest.first, copyableRequest.second);
    }

    public CopyableRequest(RouteInfo routeInfo, String first, String second) {
        super(first, second);
        this.item = routeInfo;
    }
}
