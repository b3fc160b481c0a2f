/*
 * Holds only the two StringPair tag strings and carries no payload.
 */
package com.priravik.priravik.events;

public class PaymentResultRequestFailed extends StringPair {

    public PaymentResultRequestFailed(String first, String second) {
        super(first, second);
    }
}
