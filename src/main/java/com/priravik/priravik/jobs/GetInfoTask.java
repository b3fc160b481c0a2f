/*
 * Submits a code through the server's activatePromo and posts the response as a sticky ItemResult;
 * onError posts a sticky ItemResultFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemResult;
import com.priravik.priravik.events.ItemResultFailed;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetInfoTask extends BaseJob {

    private String code;

    /**
     * Unlike most tasks here, requestId and tag come first and the code last.
     */
    public GetInfoTask(String requestId, String tag, String code) {
        super(requestId, tag);
        this.code = code;
    }
    @Override
    public void execute() throws IOException {
        SuccessMessageResponse account = serverApi.activatePromo(code, apiClient.provideParams());
            eventBus.postSticky(new ItemResult(account, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemResultFailed(requestId, tag));

    }

}
