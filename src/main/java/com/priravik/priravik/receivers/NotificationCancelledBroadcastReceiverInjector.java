/*
 * Writes the given store straight into the receiver's protected messageStore field, which this
 * same-package class can reach.
 */
package com.priravik.priravik.receivers;

import com.priravik.priravik.auth.CacheStorage;

public final class NotificationCancelledBroadcastReceiverInjector {

    public static void injectMessageStore(NotificationCancelledBroadcastReceiver receiver, CacheStorage messageStore) {
        receiver.messageStore = messageStore;
    }
}
