/*
 * Loads the chat messages for profileId as DriverNote items and posts the list as a sticky
 * RecordListRequest; onError posts a sticky RecordListRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.RecordListRequestFailed;
import com.priravik.priravik.events.RecordListRequest;
import com.priravik.priravik.model.DriverNote;

import java.io.IOException;
import java.util.List;

public class GetHistoryTask extends BaseJob {

    private Long profileId;

    public GetHistoryTask(Long profileId, String requestId, String tag) {
        super(requestId, tag);
        this.profileId = profileId;
    }

    @Override
    public void execute() throws IOException {
        // The list goes into the event as the server call returned it, null or empty included,
        // without filtering.
        List<DriverNote> list = serverApi.getChatMessages(profileId, apiClient.provideParams());
        eventBus.postSticky(new RecordListRequest(list, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new RecordListRequestFailed(requestId, tag));

    }
}
