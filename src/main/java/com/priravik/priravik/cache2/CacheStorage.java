/*
 * Declares cache operations for a config record, rides, order templates and push messages, each
 * reporting success as a boolean or returning the loaded data; CacheDatabase implements them on
 * SQLite.
 */
package com.priravik.priravik.cache2;

import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.PushMessage;
import com.priravik.priravik.domain.ride.Order;

import java.util.List;

public interface CacheStorage {

    boolean saveHello(ConfigResponse response);

    ConfigResponse loadHello();

    boolean saveRides(List<Order> rides);

    boolean deleteRide(Order ride);

    /**
     * CacheDatabase treats a null baseId as every ride.
     */
    boolean deleteRidesByBaseId(Integer baseId);

    boolean saveTemplates(List<OrderRequest> templates);

    boolean clearTemplates();

    boolean savePushMessage(PushMessage message);

    boolean deletePushMessage(String messageId);

    boolean deletePushMessages(List<String> messageIds);

    boolean clearPushMessages();

    List<Order> getRides();

    List<OrderRequest> getTemplates();

    List<PushMessage> getPushMessages();
}
