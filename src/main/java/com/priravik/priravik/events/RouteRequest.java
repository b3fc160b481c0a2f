/*
 * Bundles a list of Address items, an osmdroid IGeoPoint stored in mapView, an enabled flag and a
 * label with the two tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.Address;
import org.osmdroid.api.IGeoPoint;

import java.util.List;

public class RouteRequest extends StringPair {
    public boolean enabled;
    public String label;
    public IGeoPoint mapView;
    public List<Address> items;

    /**
     * Takes the addresses and point first and the two tag strings last, an order that differs from
     * the field declarations.
     */
    public RouteRequest(List<Address> addresses, IGeoPoint mapView, boolean enabled, String label, String first, String second) {
        super(first, second);
        this.items = addresses;
        this.enabled = enabled;
        this.label = label;
        this.mapView = mapView;
    }
}
