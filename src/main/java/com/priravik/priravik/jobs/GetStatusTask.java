/*
 * Fetches a PromoCode through getMyPromo, needing only the request parameters, and posts it as a
 * sticky ItemRequest; onError posts a sticky ItemRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemRequest;
import com.priravik.priravik.events.ItemRequestFailed;
import com.priravik.priravik.model.PromoCode;

import java.io.IOException;

public class GetStatusTask extends BaseJob {

    public GetStatusTask(String requestId, String tag) {
        super(requestId, tag);
    }

    @Override
    public void execute() throws IOException {
        PromoCode code = serverApi.getMyPromo(apiClient.provideParams());
        eventBus.postSticky(new ItemRequest(code, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemRequestFailed(requestId, tag));
    }

}
