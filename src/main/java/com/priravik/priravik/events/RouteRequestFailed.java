/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class RouteRequestFailed extends StringPair {

    public RouteRequestFailed(String first, String second) {
        super(first, second);
    }
}
