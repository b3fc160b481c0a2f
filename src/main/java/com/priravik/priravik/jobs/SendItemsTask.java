/*
 * Sends a ServiceOption list for taxiId to setServices and posts the reply as a sticky ItemEvent;
 * onError posts a sticky ItemEventFailed with the same requestId and tag.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemEventFailed;
import com.priravik.priravik.events.ItemEvent;
import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;
import java.util.List;

public class SendItemsTask extends BaseJob {

    private Long taxiId;
    /**
     * Stored as given, not copied, so the server call sees the caller's list as it stands when
     * execute runs.
     */
    private List<ServiceOption> items;

    public SendItemsTask(String requestId, String tag, Long taxiId, List<ServiceOption> items) {

        super(requestId, tag);
        this.taxiId = taxiId;
        this.items = items;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse account = serverApi.setServices(taxiId, items, apiClient.provideParams());
        eventBus.postSticky(new ItemEvent(account, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemEventFailed(requestId, tag));
    }
}
