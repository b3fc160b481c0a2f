/*
 * Keeps rides, templates and push messages in two tiers: a database-backed store from the cache2
 * package and a MemoryCache holding copies for reads. Reads fill a null memory slot from the store
 * on first use; writes go to the store first, and only when the store reports success is the
 * memory slot reloaded from the store and the listeners for that category called. Data methods
 * lock on this object and the listener map on its own monitor; notifyListeners takes the map lock
 * while the object lock is held, so callbacks run under both.
 */
package com.priravik.priravik.auth;

import android.content.Context;

import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.Country;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.PushMessage;
import com.priravik.priravik.util.PriravikUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheStorageImpl implements CacheStorage {

    private final static String TAG = "h";

    private Context context;
    private MemoryCache memoryCache;
    private com.priravik.priravik.cache2.CacheStorage localStore;
    /**
     * Maps each listener to the cache types it asked for; guarded by its own monitor rather than
     * this.
     */
    private final Map<CacheListener, CacheType[]> listeners;

    public CacheStorageImpl(Context context) {
        this.context = context;
        this.localStore = new com.priravik.priravik.cache2.CacheDatabase(context);
        this.listeners = new HashMap<>();
        this.memoryCache = new MemoryCache();
    }

    @Override
    public void addListener(CacheListener listener, CacheType... cacheTypes) {
        synchronized (listeners) {
            if (!listeners.containsKey(listener)) {
                listeners.put(listener, cacheTypes);
            }
        }
    }

    @Override
    public void removeListener(CacheListener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public synchronized boolean setCurrentOrder(ConfigResponse config) {
        return this.localStore.saveHello(config);
    }

    @Override
    public synchronized ConfigResponse getCurrentOrder() {
        return this.localStore.loadHello();
    }

    @Override
    public synchronized boolean setRides(List<Order> rides, Integer businessId) {
        List<Order> currentRides = this.memoryCache.getRides();
        if (currentRides == null) {
            currentRides = this.localStore.getRides();
            this.memoryCache.setRides(rides);
        }

        boolean result = false;
        if (PriravikUtils.listsEqual(currentRides, rides)) return result;
        if (businessId != null) {
            this.localStore.deleteRidesByBaseId(businessId);
        }
        if (this.localStore.saveRides(rides)) {
            result = true;
            this.memoryCache.setRides(this.localStore.getRides());
            notifyListeners(CacheType.RIDES);
        }
        return result;
    }

    @Override
    public void setNotifications(List<Country> countries) {
        this.memoryCache.setNotifications(countries);
    }

    @Override
    public synchronized void updateRide(Order ride) {
        if (this.localStore.deleteRide(ride)) {
            this.memoryCache.setRides(this.localStore.getRides());
            notifyListeners(CacheType.RIDES);
        }
    }

    @Override
    public synchronized void clearRides() {
        // Calls deleteRidesByBaseId with a null id; on success, memory is refreshed from the store
        // and RIDES listeners run.
        if (this.localStore.deleteRidesByBaseId(null)) {
            this.memoryCache.setRides(this.localStore.getRides());
            notifyListeners(CacheType.RIDES);
        }
    }

    @Override
    public synchronized boolean setTemplates(List<OrderRequest> templates) {
        List<OrderRequest> currentTemplates = this.memoryCache.getTemplates();
        if (currentTemplates == null) {
            currentTemplates = this.localStore.getTemplates();
            this.memoryCache.setTemplates(currentTemplates);
        }

        boolean result = false;
        if (PriravikUtils.listsEqual(currentTemplates, templates)) return result;
        if (this.localStore.saveTemplates(templates)) {
            result = true;
            this.memoryCache.setTemplates(this.localStore.getTemplates());
            notifyListeners(CacheType.TEMPLATES);
        }
        return result;
    }

    @Override
    public synchronized void clearTemplates() {
        if (this.localStore.clearTemplates()) {
            this.memoryCache.setTemplates(this.localStore.getTemplates());
            notifyListeners(CacheType.TEMPLATES);
        }
    }

    @Override
    public synchronized void addPushMessage(PushMessage pushMessage) {
        if (this.localStore.savePushMessage(pushMessage)) {
            this.memoryCache.setPushMessages(this.localStore.getPushMessages());
            notifyListeners(CacheType.PUSH_MESSAGES);
        }
    }

    @Override
    public void addPushMessages(List<PushMessage> pushMessages) {
        boolean pushReceived = false;
        synchronized (this) {
            for (PushMessage message : pushMessages) {
                if (this.localStore.savePushMessage(message)) {
                    pushReceived = true;
                }
            }
            if (pushReceived) {
                this.memoryCache.setPushMessages(this.localStore.getPushMessages());
                notifyListeners(CacheType.PUSH_MESSAGES);
            }
        }
    }

    @Override
    public synchronized void setDeviceToken(String token) {
        if (this.localStore.deletePushMessage(token)) {
            this.memoryCache.setPushMessages(this.localStore.getPushMessages());
            notifyListeners(CacheType.PUSH_MESSAGES);
        }
    }

    @Override
    public synchronized void setDeviceTokens(List<String> tokens) {
        if (this.localStore.deletePushMessages(tokens)) {
            this.memoryCache.setPushMessages(this.localStore.getPushMessages());
            notifyListeners(CacheType.PUSH_MESSAGES);
        }
    }
    @Override
    public synchronized void clearPushMessages() {
        if (this.localStore.clearPushMessages()) {
            this.memoryCache.setPushMessages(this.localStore.getPushMessages());
            notifyListeners(CacheType.PUSH_MESSAGES);
        }
    }

    @Override
    public synchronized List<Order> getRides() {
        // On a cold cache the stored list is returned and its elements are copied into memory;
        // otherwise the caller gets a fresh copy of the memory list. Either way, callers never
        // hold the cache's own list.
        List<Order> RidesCopy = this.memoryCache.getRides();
        if (RidesCopy == null) {
            RidesCopy = this.localStore.getRides();
            this.memoryCache.setRides(RidesCopy);
        }
        return RidesCopy;
    }

    @Override
    public Order getRideById(long rideId) {
        synchronized (this) {
            List<Order> Rides = this.memoryCache.getRides();
            if (Rides == null) {
                Rides = this.localStore.getRides();
                this.memoryCache.setRides(Rides);
            }
            for (Order ride: Rides) {
                if (ride.orderId == rideId) {
                    // Returns a new Order built from the cached one rather than the cached
                    // instance; the method returns null when no order has this id.
                    return new Order(ride);
                }
            }
            return null;
        }
    }

    @Override
    public synchronized List<OrderRequest> getTemplates() {
        List<OrderRequest> CitiesCopy = this.memoryCache.getTemplates();
        if (CitiesCopy == null) {
            CitiesCopy = this.localStore.getTemplates();
            this.memoryCache.setTemplates(CitiesCopy);
        }
        return CitiesCopy;
    }

    @Override
    public OrderRequest getTemplateById(Integer templateId) {
        // A null id returns null at once; templates are fetched under the lock via getTemplates,
        // then searched in the returned copy without the lock.
        if (templateId == null) return null;

        List<OrderRequest> templates = getTemplates();
        for (OrderRequest template: templates) {
            if (templateId.equals(template.id)) {
                return new OrderRequest(template);
            }
        }
        return null;
    }

    @Override
    public synchronized List<PushMessage> getPushMessages() {
        // An empty memory list counts as not loaded, so while there are no messages each call
        // reads the store again; for example, memory [] and store [] queries the store every time.
        List<PushMessage> pushMessages = new ArrayList<>();
        if (this.memoryCache.getPushMessages() != null) {
            pushMessages.addAll(this.memoryCache.getPushMessages());
        }
        if (pushMessages.isEmpty()) {
            pushMessages.addAll(this.localStore.getPushMessages());
            this.memoryCache.setPushMessages(pushMessages);
        }

        return pushMessages;
    }

    @Override
    public List<Country> getNotifications() {
        // Unsynchronized and memory-only; returns null until setNotifications has stored a list.
        return memoryCache.getNotifications();
    }

    private void notifyListeners(CacheType cacheType) {
        synchronized (this.listeners) {
            Set<Map.Entry<CacheListener, CacheType[]>> entrySet = this.listeners.entrySet();
            for (Map.Entry<CacheListener, CacheType[]> entry : entrySet) {
                CacheType[] cacheTypes = entry.getValue();
                // Listeners registered with a null or empty type array are never called.
                if (cacheTypes == null || cacheTypes.length < 1) continue;
                for (CacheType currCacheType : cacheTypes) {
                    // Types match by code, and the break stops at the first match, so a listener
                    // is called at most once per change even if it listed the type twice; it
                    // receives its own matching entry.
                    if (currCacheType.getCode().equals(cacheType.getCode())) {
                        CacheListener listener = entry.getKey();
                        if (listener != null) {
                            listener.onTypeChanged(currCacheType);
                        }
                        break;
                    }
                }


            }
        }
    }
}
