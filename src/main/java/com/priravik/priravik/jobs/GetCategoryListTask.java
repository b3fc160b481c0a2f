package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ModelListRequestFailed;
import com.priravik.priravik.events.ModelListRequest;
import com.priravik.priravik.model.BankCard;

import java.io.IOException;
import java.util.List;

public class GetCategoryListTask extends BaseJob {

    private int categoryId;

    /**
     * The groupId argument is stored as categoryId and passed unchanged to getBankCards.
     */
    public GetCategoryListTask(int groupId, String requestId, String tag) {
        super(requestId, tag);
        this.categoryId = groupId;
    }

    @Override
    public void execute() throws IOException {
        // Fetches the bank card list for categoryId; the list is forwarded as returned, inside a
        // sticky ModelListRequest.
        List<BankCard> list = serverApi.getBankCards(categoryId, apiClient.provideParams());
        eventBus.postSticky(new ModelListRequest(list, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        // Plain post, unlike the sticky success event, so only subscribers registered at that
        // moment receive the failure.
        eventBus.post(new ModelListRequestFailed(requestId, tag));

    }
}
