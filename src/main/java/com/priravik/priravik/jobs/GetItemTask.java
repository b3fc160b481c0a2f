/*
 * Runs one server call that returns a PaymentResult and reports the outcome as sticky events keyed
 * by requestId and tag. The event classes are shared with GetItemByPairTask, so a sticky
 * PaymentResultUpdate left by either task is what later subscribers of that type receive.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.PaymentResultUpdateFailed;
import com.priravik.priravik.events.PaymentResultUpdate;
import com.priravik.priravik.model.PaymentResult;

import java.io.IOException;

/**
 * Creates a binding for groupId and posts the PaymentResult as a PaymentResultUpdate.
 */
public class GetItemTask extends BaseJob {

    private int groupId;

    public GetItemTask(int groupId, String requestId, String tag) {
        super(requestId, tag);
        this.groupId = groupId;

    }

    @Override
    public void execute() throws IOException {
        PaymentResult token = serverApi.createAlfaBinding(groupId, apiClient.provideParams());
        PaymentResultUpdate event = new PaymentResultUpdate(token, requestId, tag);
        eventBus.postSticky(event);
    }

    @Override
    public void onError(Exception ex) {
        // Sticky too, so this failure replaces any earlier sticky PaymentResultUpdateFailed and
        // still reaches subscribers that register later.
        eventBus.postSticky(new PaymentResultUpdateFailed(requestId, tag));
    }


}
