/*
 * Asks the server to track the order with orderId and posts the resulting RouteInfo as a sticky
 * CopyableRequest; onError posts a sticky CopyableRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.CopyableRequest;
import com.priravik.priravik.events.CopyableRequestFailed;
import com.priravik.priravik.model.RouteInfo;

import java.io.IOException;

public class GetDetailsTask extends BaseJob {

    /**
     * A boxed Long handed to trackOrder as is, including null if the caller passed null.
     */
    Long orderId;

    public GetDetailsTask(Long orderId, String requestId, String tag) {
        super(requestId, tag);
        this.orderId = orderId;
    }

    @Override
    public void execute() throws IOException {
        RouteInfo routeInfo=serverApi.trackOrder(orderId, apiClient.provideParams());
        eventBus.postSticky(new CopyableRequest(routeInfo, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {

        eventBus.postSticky(new CopyableRequestFailed(requestId, tag));
    }
}
