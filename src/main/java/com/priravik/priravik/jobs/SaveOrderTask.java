/*
 * Builds a FeedbackRequest at construction from the order id, strict flag, rating set and comment,
 * sends it to saveOrderReview, and posts the response with the strict flag as a sticky
 * ItemFlagRequest; onError posts a sticky ItemFlagRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemFlagRequest;
import com.priravik.priravik.events.ItemFlagRequestFailed;
import com.priravik.priravik.model.FeedbackRequest;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;
import java.util.Set;

public class SaveOrderTask extends BaseJob {


    private FeedbackRequest criteria;
    /**
     * Kept beside criteria so the success event can repeat the flag without reading it back from
     * the request.
     */
    private boolean strict;

    public SaveOrderTask(Long orderId, boolean strict, Set<String> rating, String comment, String requestId, String tag) {
        super(requestId, tag);
        this.strict = strict;
        this.criteria = new FeedbackRequest(orderId, strict, rating, comment);
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemFlagRequestFailed(requestId, tag));

    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse response = serverApi.saveOrderReview(criteria, apiClient.provideParams());
        eventBus.postSticky(new ItemFlagRequest(response, strict, requestId, tag));
    }
}
