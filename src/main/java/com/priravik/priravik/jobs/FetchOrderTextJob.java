/*
 * Job that asks the server for the description text of one tariff id and posts it as a sticky
 * event keyed by request id and tag. On error, a sticky failure event carries the same keys.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.TextRequest;
import com.priravik.priravik.events.TextRequestFailed;

import java.io.IOException;

public class FetchOrderTextJob extends BaseJob{

    private final Integer tariffId;

    public FetchOrderTextJob(Integer tariffId, String requestId, String apiProviderTag) {
        super(requestId, apiProviderTag);
        this.tariffId = tariffId;
    }

    @Override
    public void execute() throws IOException {
        String text = serverApi.getTariffDescription(tariffId, apiClient.provideParams());
        eventBus.postSticky(new TextRequest(text, requestId, tag));
    }

    @Override
    public void onError(Exception e) {
        eventBus.postSticky(new TextRequestFailed(requestId, tag));
    }
}
