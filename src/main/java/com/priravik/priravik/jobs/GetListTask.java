/*
 * Loads one page of account movements, chosen by pageIndex, and posts the Transaction list as a
 * sticky ItemListRequest; onError posts a sticky ItemListRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemListRequestFailed;
import com.priravik.priravik.events.ItemListRequest;
import com.priravik.priravik.model.Transaction;

import java.io.IOException;
import java.util.List;

public class GetListTask extends BaseJob {

    /**
     * Sent unchanged to getAccountMovements; which value names the first page is left to the
     * server call.
     */
    private int pageIndex;

    public GetListTask(int pageIndex, String requestId, String tag) {
        super(requestId, tag);
        this.pageIndex = pageIndex;
    }

    @Override
    public void execute() throws IOException {
        List<Transaction> list = serverApi.getAccountMovements(pageIndex, apiClient.provideParams());
        eventBus.postSticky(new ItemListRequest(list, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new ItemListRequestFailed(requestId, tag));
    }
}
