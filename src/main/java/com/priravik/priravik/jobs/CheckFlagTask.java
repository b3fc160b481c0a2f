/*
 * Asks the server to validate a point for a mode and key, then posts the boolean answer as a
 * sticky FlagRequest carrying requestId and tag; onError posts a sticky FlagRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.FlagRequestFailed;
import com.priravik.priravik.events.FlagRequest;

import java.io.IOException;

public class CheckFlagTask extends BaseJob {

    private final String key;
    private final int mode;

    public CheckFlagTask(int mode, String key, String requestId, String tag) {
        super(requestId, tag);
        this.mode = mode;
        this.key = key;
    }

    @Override
    public void execute() throws IOException {
        // Parameters are fetched inside execute, so they reflect the state when the job runs, not
        // when it was built.
        boolean value=serverApi.validatePoint(mode,key,apiClient.provideParams());
            eventBus.postSticky(new FlagRequest(value,requestId, tag));

    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new FlagRequestFailed(requestId, tag));

    }

}
