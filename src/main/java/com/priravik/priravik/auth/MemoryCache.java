/*
 * Holds the four cached lists in memory, where null means not loaded yet. Getters hand out a new
 * shallow copy or null. The ride, template and push-message setters copy the input into a list the
 * cache owns, so callers never share it; the country setter keeps the passed reference as is.
 * Nothing here locks, so CacheStorageImpl's own lock guards most calls.
 */
package com.priravik.priravik.auth;

import com.priravik.priravik.cache.util.OrderListUtils;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.model.Country;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class MemoryCache {


    private List<com.priravik.priravik.model.Country> notifications;

    private List<Order> rides;
    private List<OrderRequest> templates;
    private List<PushMessage> pushMessages;

    /**
     * Number of rides that OrderListUtils.copyVisible keeps, recomputed on every setRides;
     * volatile so other threads read the latest count.
     */
    private volatile int ridesCount;

    public MemoryCache() {
        this.notifications = null;
        this.rides = null;
        this.templates = null;
        this.pushMessages = null;

        this.ridesCount = 0;
    }

    public List<Country> getNotifications() {
        return this.notifications == null ? null : new ArrayList<>(this.notifications);
    }

    public List<Order> getRides() {
        return this.rides == null ? null : new ArrayList<>(this.rides);
    }

    public List<OrderRequest> getTemplates() {
        return this.templates == null ? null : new ArrayList<>(this.templates);
    }

    public List<PushMessage> getPushMessages() {
        return this.pushMessages == null ? null : new ArrayList<>(this.pushMessages);
    }

    public void setNotifications(List<Country> notifications) {
        this.notifications = notifications;
    }

    public void setRides(List<Order> rides) {
        // After any set the field is non-null, even for an empty input, so later reads treat it as
        // loaded; a null argument throws NullPointerException from addAll.
        if (this.rides == null) {
            this.rides = new ArrayList<>();
        }
        this.rides.clear();
        this.rides.addAll(rides);

        this.ridesCount = OrderListUtils.copyVisible(this.rides).size();
    }

    public void setTemplates(List<OrderRequest> templates) {
        if (this.templates == null) {
            this.templates = new ArrayList<>();
        }
        this.templates.clear();
        this.templates.addAll(templates);
    }

    public void setPushMessages(List<PushMessage> pushMessages) {
        if (this.pushMessages == null) {
            this.pushMessages = new ArrayList<>();
        }
        this.pushMessages.clear();
        this.pushMessages.addAll(pushMessages);
    }
}
