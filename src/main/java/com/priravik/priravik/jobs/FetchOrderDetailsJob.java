/*
 * Job that passes one order to the server API's history-item deletion call and posts the response
 * as a sticky event, together with the order and the job's request id and tag. Any failure posts a
 * sticky failure event with the same id and tag.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemHandlerRequest;
import com.priravik.priravik.events.ItemHandlerRequestFailed;
import com.priravik.priravik.model.SuccessMessageResponse;
import com.priravik.priravik.domain.ride.Order;

import java.io.IOException;

public class FetchOrderDetailsJob extends BaseJob {

    private Order order;

    public FetchOrderDetailsJob(Order order, String requestId, String apiProviderTag) {
        super(requestId, apiProviderTag);
        this.order = order;
    }

    @Override
    public void onError(Exception e) {
        eventBus.postSticky(new ItemHandlerRequestFailed(requestId, tag));
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse result = serverApi.deleteHistoryItem(order, apiClient.provideParams());
        ItemHandlerRequest handlerRequest = new ItemHandlerRequest(result, order, requestId, tag);
        eventBus.postSticky(handlerRequest);
    }
}
