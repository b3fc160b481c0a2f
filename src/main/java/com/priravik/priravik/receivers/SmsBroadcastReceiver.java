/*
 * Turns an SMS Retriever broadcast into an SmsReceiveEvent. Other actions and non-success statuses
 * end it early, and the event bus is injected only once a code is found.
 */
package com.priravik.priravik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.events.SmsReceiveEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the login SMS from the SMS Retriever started by LoginActivity and posts the first
 * group of digits in it as the code.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Matches the first maximal run of digits, so "Code 1234, valid 5 min" yields "1234", not "5".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\d+");

    protected EventBus eventBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;

        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A retriever timeout arrives with this same action but a non-success status, so it posts
        // nothing.
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) return;

        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        // A missing message becomes empty text, which has no digits, so nothing is posted.
        Matcher matcher = CODE_PATTERN.matcher(message == null ? "" : message);
        if (matcher.find()) {
            // The bus field is filled only here, so it is still null on every return above.
            PriravikApplication.getAppComponent().inject(this);
            eventBus.post(new SmsReceiveEvent(matcher.group()));
        }
    }
}
