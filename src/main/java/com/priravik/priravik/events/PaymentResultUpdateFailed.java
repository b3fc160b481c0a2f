/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class PaymentResultUpdateFailed extends StringPair {

    public PaymentResultUpdateFailed(String first, String second) {
        super(first, second);
    }
}
