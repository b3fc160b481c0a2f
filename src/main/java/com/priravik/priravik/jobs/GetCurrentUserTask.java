/*
 * Fetches a Tooltip through getReplenishmentInfo, needing only the request parameters, and posts
 * it sticky as ItemTypeRequest; onError posts ItemTypeRequestFailed non-sticky, so only current
 * subscribers see it.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemTypeRequest;
import com.priravik.priravik.events.ItemTypeRequestFailed;
import com.priravik.priravik.model.Tooltip;

import java.io.IOException;

public class GetCurrentUserTask extends BaseJob {

    public GetCurrentUserTask(String requestId, String tag) {
        super(requestId, tag);
    }

    @Override
    public void execute() throws IOException {
        Tooltip account = serverApi.getReplenishmentInfo(apiClient.provideParams());
        eventBus.postSticky(new ItemTypeRequest(account, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.post(new ItemTypeRequestFailed(requestId, tag));
    }

}
