/*
 * Static setters that fill NotificationCenter's injected fields from outside the class, using
 * access within the same package.
 */
package com.priravik.priravik.util;

import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.jobs.JobManager;

public final class NotificationCenterBinder {

    public static void setStatusUpdater(NotificationCenter o, JobManager v) {
        o.statusUpdater = v;
    }

    public static void setMessageStore(NotificationCenter o, CacheStorage v) {
        o.messageStore = v;
    }
}
