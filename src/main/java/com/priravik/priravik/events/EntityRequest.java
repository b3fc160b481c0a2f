/*
 * Pairs a CalculateResponse, held in the public entity field, with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.CalculateResponse;

public class EntityRequest extends StringPair {
    public CalculateResponse entity;

    public EntityRequest(CalculateResponse calculateResponse, String first, String second) {
        super(first, second);
        this.entity = calculateResponse;
    }
}
