/*
 * Calls setDefaultBankCard with status and userId and posts the SuccessMessageResponse as a sticky
 * ItemUpdate.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemUpdateFailed;
import com.priravik.priravik.events.ItemUpdate;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetServiceTask extends BaseJob {

    int status;
    Long userId;

    public GetServiceTask(int status, Long userId,String requestId, String tag) {
        super(requestId, tag);
        this.status=status;
        this.userId=userId;
    }
    @Override
    public void execute() throws IOException {
        SuccessMessageResponse messageResponse = serverApi.setDefaultBankCard(status,userId, apiClient.provideParams());
        eventBus.postSticky(new ItemUpdate(messageResponse, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        // Plain post, unlike the sticky success event, so the failure reaches only subscribers
        // registered right now.
        eventBus.post(new ItemUpdateFailed(requestId, tag));
    }
}
