/*
 * Calls the server's sendChatMessage with driverId and phone and posts the reply as a sticky
 * ItemNotice; onError posts a sticky ItemNoticeFailed carrying the same requestId and tag.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemNoticeFailed;
import com.priravik.priravik.events.ItemNotice;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetDriverTask extends BaseJob {

    private Long driverId;

    /**
     * Passed to the server exactly as received; no format check happens here.
     */
    private String phone;

    public GetDriverTask(Long driverId,String phone,String requestId, String tag) {
        super(requestId, tag);
        this.driverId = driverId;
        this.phone = phone;
    }
    @Override
    public void execute() throws IOException {
        SuccessMessageResponse account = serverApi.sendChatMessage(driverId,phone, apiClient.provideParams());
        eventBus.postSticky(new ItemNotice(account, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemNoticeFailed(requestId, tag));

    }

}
