/*
 * Fetches order items for an Action and a MapJsonRequest, indexes them by key in a HashMap and
 * posts the map as an EntryMapRequest; onError posts EntryMapRequestFailed. Both use plain post,
 * so only current subscribers receive them.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.api.Action;
import com.priravik.priravik.events.EntryMapRequest;
import com.priravik.priravik.events.EntryMapRequestFailed;
import com.priravik.priravik.model.MapJsonRequest;
import com.priravik.priravik.model.OrderItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexedListTask extends BaseJob {

    private Action settings;
    private MapJsonRequest query;

    public IndexedListTask(String requestId, String tag, Action settings, MapJsonRequest query) {
        super(requestId, tag);
        this.query = query;
        this.settings = settings;
    }

    @Override
    public void execute() throws IOException {
        List<OrderItem> fields = serverApi.getOrderItems(settings, query, apiClient.provideParams());
        // When the server call returns null nothing is posted at all, neither a map nor the
        // failure event, so a waiting subscriber gets no answer.
        if (fields != null) {
            Map<String, OrderItem> result = new HashMap<>();
            for (OrderItem field : fields) {
                // If two items share a key the later one wins: keys a, b, a give two entries, with
                // a mapped to the third item. The map keeps no order.
                result.put(field.getKey(), field);
            }
            EntryMapRequest event = new EntryMapRequest(result, requestId, tag);
            eventBus.post(event);
        }

    }

    @Override
    public void onError(Exception ex) {
        eventBus.post(new EntryMapRequestFailed(requestId, tag));
    }

}
