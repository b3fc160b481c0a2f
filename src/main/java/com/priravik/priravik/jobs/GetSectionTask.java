/*
 * Calls the server's cancelOrder with clientId and a KeyValue and posts the response as a sticky
 * ItemIdResult. onError posts a sticky IdHolder carrying clientId, so the failure can be matched
 * to the id it concerned.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.ItemIdResult;
import com.priravik.priravik.events.IdHolder;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.SuccessMessageResponse;

import java.io.IOException;

public class GetSectionTask extends BaseJob {

	private Long clientId;
	private KeyValue request;

	public GetSectionTask(Long clientId, KeyValue request, String requestId, String tag) {
		super(requestId, tag);
		this.clientId = clientId;
		this.request = request;
	}

	@Override
	public void execute() throws IOException {
		SuccessMessageResponse account = serverApi.cancelOrder(clientId, request, apiClient.provideParams());
		eventBus.postSticky(new ItemIdResult(account, clientId, requestId, tag));
	}

	@Override
	public void onError(Exception ex) {
		eventBus.postSticky(new IdHolder(clientId, requestId, tag));
	}

}
