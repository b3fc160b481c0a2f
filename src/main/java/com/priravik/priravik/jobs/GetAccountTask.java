/*
 * Sends a MapJsonRequest to the server's setOrder call and posts the SuccessMessageResponse as a
 * sticky ItemOwnerRequest; onError posts a sticky ItemOwnerRequestFailed with the same requestId
 * and tag.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemOwnerRequest;
import com.priravik.priravik.events.ItemOwnerRequestFailed;
import com.priravik.priravik.model.MapJsonRequest;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetAccountTask extends BaseJob {

    /**
     * Only assigned in the constructor, so the same request object is sent whenever execute runs.
     */
    private MapJsonRequest account;

    public GetAccountTask(MapJsonRequest account, String requestId, String tag) {
        super(requestId, tag);
        this.account = account;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse success = serverApi.setOrder(account, apiClient.provideParams());
        eventBus.postSticky(new ItemOwnerRequest(success, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemOwnerRequestFailed(requestId, tag));

    }

}
