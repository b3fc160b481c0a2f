/*
 * Calls the server's deleteAlfaBinding with count and timestamp and publishes the PaymentResult as
 * a sticky PaymentResultUpdate; onError posts a sticky PaymentResultUpdateFailed. GetItemTask
 * posts the same two event classes, so subscribers tell the tasks apart by requestId and tag, not
 * by event type.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.PaymentResultUpdateFailed;
import com.priravik.priravik.events.PaymentResultUpdate;
import com.priravik.priravik.model.PaymentResult;

import java.io.IOException;

public class GetItemByPairTask extends BaseJob {

    int count;
    long timestamp;

    public GetItemByPairTask(int count, long timestamp, String requestId, String tag) {
        super(requestId, tag);
        this.count = count;
        this.timestamp = timestamp;

    }

    @Override
    public void execute() throws IOException {
        PaymentResult token = serverApi.deleteAlfaBinding(count, timestamp, apiClient.provideParams());
        PaymentResultUpdate event = new PaymentResultUpdate(token, requestId, tag);
        eventBus.postSticky(event);
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new PaymentResultUpdateFailed(requestId, tag));
    }


}
