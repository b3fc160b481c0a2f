/*
 * Fetches a text for the given token through getText and posts the string as a sticky TextRequest;
 * onError posts a sticky TextRequestFailed carrying the same requestId and tag.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.TextRequestFailed;
import com.priravik.priravik.events.TextRequest;

import java.io.IOException;

public class GetTokenDataTask extends BaseJob {

    String token;

    public GetTokenDataTask(String requestId, String tag, String token) {
        super(requestId, tag);
        this.token = token;
    }

    @Override
    public void execute() throws IOException {
        String text = serverApi.getText(token, apiClient.provideParams());
        eventBus.postSticky(new TextRequest(text, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new TextRequestFailed(requestId, tag));

    }
}
