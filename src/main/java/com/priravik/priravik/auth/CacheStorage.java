/*
 * Contract for a cache of rides, order templates, push messages and a country list, with
 * per-category reads and writes plus listener registration. In the implementation shown, a write
 * to rides, templates or push messages that the store accepts notifies the listeners registered
 * for that category, while the country list is kept in memory only.
 */
package com.priravik.priravik.auth;

import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.Country;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.PushMessage;

import java.util.List;

public interface CacheStorage {

    /**
     * A listener hears only about the types passed here.
     */
    void addListener(CacheListener listener, CacheType... cacheTypes);

    void removeListener(CacheListener listener);

    boolean setCurrentOrder(ConfigResponse config);
    ConfigResponse getCurrentOrder();

    boolean setRides(List<Order> rides, Integer orderId);
    void setNotifications(List<Country> notifications);
    void clearRides();
    void updateRide(Order order);

    boolean setTemplates(List<OrderRequest> templates);
    void clearTemplates();

    void addPushMessage(PushMessage pushMessage);
    void addPushMessages(List<PushMessage> pushMessages);
    void setDeviceTokens(List<String> tokens);
    void setDeviceToken(String token);
    void clearPushMessages();

    List<Order> getRides();
    Order getRideById(long orderId);
    List<OrderRequest> getTemplates();
    OrderRequest getTemplateById(Integer templateId);
    List<PushMessage> getPushMessages();
    List<Country> getNotifications();
}
