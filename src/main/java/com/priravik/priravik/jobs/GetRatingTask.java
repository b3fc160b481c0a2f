/*
 * Calls the server's clientGoOut for carId and posts the reply as ItemIdUpdate, or IdUpdate from
 * onError. Both events carry carId and use plain post, so only subscribers present at that moment
 * receive them.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.IdUpdate;
import com.priravik.priravik.events.ItemIdUpdate;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetRatingTask extends BaseJob {

    private Long carId;

    public GetRatingTask(Long carId, String requestId, String tag) {
        super(requestId, tag);
        this.carId = carId;
    }
    @Override
    public void execute() throws IOException {
        SuccessMessageResponse success = serverApi.clientGoOut(carId, apiClient.provideParams());
        eventBus.post(new ItemIdUpdate(success, carId, requestId, tag));
    }

    @Override
    public void onError(Exception ex) {
        eventBus.post(new IdUpdate(carId, requestId, tag));

    }

}
