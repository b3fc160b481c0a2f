/*
 * Carries a list of BankCard objects, in models, together with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.BankCard;

import java.util.List;

public class ModelListRequest extends StringPair {
    public List<BankCard> models;

    public ModelListRequest(List<BankCard> models, String first, String second) {
        super(first, second);
        this.models = models;
    }
}
