/*
 * Writes the given EventBus straight into the receiver's eventBus field, which this same-package
 * class can reach.
 */
package com.priravik.priravik.receivers;

import org.greenrobot.eventbus.EventBus;

public final class SmsBroadcastReceiverInjector {

    public static void injectEventBus(SmsBroadcastReceiver receiver, EventBus eventBus) {
        receiver.eventBus = eventBus;
    }
}
