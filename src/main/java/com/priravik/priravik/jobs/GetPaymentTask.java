/*
 * Sends a receipt request for paymentId with a comment through sendReceipt and posts the
 * MessageResponse as a sticky ListedItemRequest; onError posts a sticky ListedItemRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ListedItemRequest;
import com.priravik.priravik.events.ListedItemRequestFailed;
import com.priravik.priravik.model.MessageResponse;

import java.io.IOException;

public class GetPaymentTask extends BaseJob {

    Long paymentId;
    String comment;
    /**
     * Argument order is requestId, tag, paymentId, comment, unlike tasks that take their data
     * first.
     */
    public GetPaymentTask(String requestId, String tag,Long paymentId, String comment) {
        super(requestId, tag);
        this.paymentId=paymentId;
        this.comment=comment;

    }

    @Override
    public void execute() throws IOException {
        MessageResponse messageResponse = serverApi.sendReceipt(paymentId,comment, apiClient.provideParams());
        eventBus.postSticky(new ListedItemRequest(messageResponse, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ListedItemRequestFailed(requestId, tag));
    }

}
