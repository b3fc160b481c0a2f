/*
 * When a notification is dismissed, the receiver reads the message ids listed in the intent extra,
 * marks each stored push message with a matching id as not shown, and writes those messages back
 * to the store. It then collects the same matching ids, in the store's order, and passes them to
 * the store's setDeviceTokens.
 */
package com.priravik.priravik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class NotificationCancelledBroadcastReceiver extends BroadcastReceiver {

    protected CacheStorage messageStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        // messageStore is only written by injection, so this call has to come before the store is
        // read below.
        PriravikApplication.getAppComponent().inject(this);

        // Get messages ids
        ArrayList<String> messagesIds = intent.getStringArrayListExtra("EXTRA_MESSAGES_ID_LIST");

        // Mark matching messages as not shown
        List<PushMessage> messages = messageStore.getPushMessages();
        List<PushMessage> messagesToUpdate = new ArrayList<>();
        for(PushMessage message : messages){
            // Example: an extra of [a, c] over stored messages a, b, c marks a and c; ids with no
            // stored message are ignored.
            if(messagesIds.contains(message.getMessageId())){
                message.setShown(false);
                messagesToUpdate.add(message);
            }
        }

        // Get tokens
        List<String> tokens = new ArrayList<>();
        for(PushMessage message : messages){
            if(messagesIds.contains(message.getMessageId())){
                tokens.add(message.getMessageId());
            }
        }

        // Save updated messages and tokens
        messageStore.addPushMessages(messagesToUpdate);
        messageStore.setDeviceTokens(tokens);
    }
}
