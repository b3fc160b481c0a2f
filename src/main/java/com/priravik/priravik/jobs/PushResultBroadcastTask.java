/*
 * Reports a push result to the server through setMessageStatus and announces the server's message
 * with an Android broadcast rather than the event bus. The action and extra names are prefixed
 * with the running package's name. onError is empty, so a failed request sends no broadcast and
 * posts nothing.
 */
package com.priravik.priravik.jobs;

import android.content.Context;
import android.content.Intent;

import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class PushResultBroadcastTask extends BaseJob {


    private Context context;
    private String phone;
    private String code;
    private String deviceId;
    private String appVersion;
    private String platform;
    private String locale;

    public PushResultBroadcastTask(Context context, String phone, String code, String deviceId, String appVersion, String platform, String locale, String requestId, String tag) {
        super(requestId, tag);
        this.context = context;
        this.phone = phone;
        this.code = code;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.platform = platform;
        this.locale = locale;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse successMessageResponse = serverApi.setMessageStatus(phone, code, deviceId, appVersion, platform, locale, apiClient.provideParams());
        // Defaults to an empty string, so the broadcast always carries the extra, even when the
        // response or its message is null.
        String message = "";
        if (successMessageResponse != null && successMessageResponse.getMessage() != null) {
            message = successMessageResponse.getMessage();
        }
        Intent intent = new Intent();
        // For a package named com.example the action becomes com.example.RESULT_PUSH_ACTION and
        // the extra key com.example.EXTRA_RESULT_PUSH_MESSAGE.
        intent.setAction(context.getPackageName() + ".RESULT_PUSH_ACTION");
        intent.putExtra(context.getPackageName() + ".EXTRA_RESULT_PUSH_MESSAGE", message);
        context.sendBroadcast(intent);

    }

    @Override
    public void onError(Exception ex) {


    }
}
