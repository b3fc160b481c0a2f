/*
 * Sends a MapJsonRequest to calculateOrder and posts the CalculateResponse as an EntityRequest, or
 * EntityRequestFailed from onError. Both use plain post, not sticky, so a subscriber that
 * registers after the job finishes misses the outcome.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.EntityRequestFailed;
import com.priravik.priravik.events.EntityRequest;
import com.priravik.priravik.model.CalculateResponse;
import com.priravik.priravik.model.MapJsonRequest;

import java.io.IOException;

public class GetRouteTask extends BaseJob {


    private MapJsonRequest filter;

    public GetRouteTask(String requestId, String tag, MapJsonRequest filter) {
        super(requestId, tag);
        this.filter = filter;
    }

    @Override
    public void execute() throws IOException {
        CalculateResponse response = serverApi.calculateOrder(filter, apiClient.provideParams());
        EntityRequest event = new EntityRequest(response, requestId, tag);
        eventBus.post(event);
    }

    @Override
    public void onError(Exception ex) {
        eventBus.post(new EntityRequestFailed(requestId, tag));
    }


}
