/*
 * Pairs one PaymentResult, in the public model field, with the two StringPair tag strings.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.model.PaymentResult;

public class PaymentResultUpdate extends StringPair {
    public PaymentResult model;

    public PaymentResultUpdate(PaymentResult paymentResult, String first, String second) {
        super(first, second);
        this.model = paymentResult;
    }
}
