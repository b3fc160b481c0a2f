/*
 * Queries meeting points for fromId, toId and text and posts the string list as a sticky
 * StringListRequest; onError posts a sticky StringListRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.StringListRequestFailed;
import com.priravik.priravik.events.StringListRequest;

import java.io.IOException;
import java.util.List;

public class SearchTask extends BaseJob {

	/**
	 * Boxed Integers, so null can pass through to getMeetPoints unchanged.
	 */
	private Integer fromId;
	private Integer toId;
	private String text;

	public SearchTask(Integer fromId, Integer toId, String text, String requestId, String tag) {
		super(requestId, tag);
		this.fromId = fromId;
		this.toId = toId;
		this.text = text;
	}

	@Override
	public void execute() throws IOException {
		List<String> fields = serverApi.getMeetPoints(fromId, toId, text, apiClient.provideParams());
			eventBus.postSticky(new StringListRequest(fields, requestId, tag));
	}

	@Override
	public void onError(Exception ex) {
		eventBus.postSticky(new StringListRequestFailed(requestId, tag));
	}

}
