/*
 * Fetches the status of the order with orderId as an Order and posts it as a sticky
 * HandlerRequest; onError posts a sticky HandlerRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.HandlerRequest;
import com.priravik.priravik.events.HandlerRequestFailed;
import com.priravik.priravik.domain.ride.Order;

import java.io.IOException;

public class GetOrderTask extends BaseJob {

    private Long orderId;

    public GetOrderTask(Long orderId, String requestId, String tag) {
        super(requestId, tag);
        this.orderId = orderId;
    }

    @Override
    public void execute() throws IOException {
        Order order = serverApi.getOrderStatus(orderId, apiClient.provideParams());
        HandlerRequest event = new HandlerRequest(order, requestId, tag);
        // Sticky, so a subscriber that registers after the job finishes still receives the latest
        // Order.
        eventBus.postSticky(event);
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new HandlerRequestFailed(requestId, tag));
    }


}
