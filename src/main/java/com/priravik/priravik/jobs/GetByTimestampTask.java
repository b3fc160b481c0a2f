/*
 * Calls the server's addWaitTime with the stored timestamp and posts the response as a sticky
 * ItemIdRequest. Both the success and the onError event carry the timestamp, so an IdRequest can
 * be tied back to the value it was sent for.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.IdRequest;
import com.priravik.priravik.events.ItemIdRequest;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetByTimestampTask extends BaseJob {

    long timestamp;

    public GetByTimestampTask(String requestId, String tag, long timestamp) {
        super(requestId, tag);
        this.timestamp = timestamp;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse response = serverApi.addWaitTime(timestamp, apiClient.provideParams());
        eventBus.postSticky(new ItemIdRequest(response, timestamp, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new IdRequest(timestamp, requestId, tag));
    }
}
