/*
 * Fetches cancel reasons for ownerId as KeyValue pairs and posts the list as a sticky
 * ObjectListRequest; onError posts a sticky ObjectListRequestFailed with the same requestId and
 * tag.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ObjectListRequestFailed;
import com.priravik.priravik.events.ObjectListRequest;
import com.priravik.priravik.model.KeyValue;

import java.io.IOException;
import java.util.List;

public class GetOwnerListTask extends BaseJob {

    private Long ownerId;

    public GetOwnerListTask(Long ownerId, String requestId, String tag) {
        super(requestId, tag);
        this.ownerId = ownerId;
    }

    @Override
    public void execute() throws IOException {
        List<KeyValue> list = serverApi.getCancelReasons(ownerId, apiClient.provideParams());
        // The list is forwarded as returned, empty or null included.
        eventBus.postSticky(new ObjectListRequest(list, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ObjectListRequestFailed(requestId, tag));

    }
}
