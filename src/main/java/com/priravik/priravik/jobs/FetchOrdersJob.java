/*
 * Job that loads the order status list and posts it as a plain, non-sticky event, so only
 * subscribers registered at that moment receive the result.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.HandlerListRequest;
import com.priravik.priravik.events.HandlerListRequestFailed;
import com.priravik.priravik.domain.ride.Order;

import java.io.IOException;
import java.util.List;

public class FetchOrdersJob extends BaseJob {

    public FetchOrdersJob(String requestId, String apiProviderTag) {
        super(requestId, apiProviderTag);
    }

    @Override
    public void execute() throws IOException {
        List<Order> result = serverApi.getStatuses(apiClient.provideParams());
        // A null list from the API is reported the same way as a thrown exception: a failure event
        // with this job's id and tag.
        if (result != null) {
            eventBus.post(new HandlerListRequest(result, requestId, tag));
        } else {
            eventBus.post(new HandlerListRequestFailed(requestId, tag));
        }
    }

    @Override
    public void onError(Exception e) {
        eventBus.post(new HandlerListRequestFailed(requestId, tag));
    }
}
